/*
 * Replays a stroke log as a timer task: it fades every stroke almost out, then reveals them one at
 * a time in log order. Between strokes it pauses for a tenth of the recorded gap and pans and
 * repaints the viewer at each stroke. wait and waitanim split each pause into snail animation
 * phases chosen by its length. The loop stops early once sp.personalplaytimer is null, and at the
 * end the task clears that field itself, beeps and blanks the animation.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.Toolkit;
import java.util.Iterator;
import java.util.Random;
import java.util.TimerTask;
import java.util.Vector;

/** class PersonalPlayTimerTask. 
 * implements animation of personal strokes replay. */
class PersonalPlayTimerTask extends TimerTask{
	
	Vector sslog;
	SnailViewer sv;
	StudentPanel sp;
	Random random;
	
	public PersonalPlayTimerTask(Vector sslog, SnailViewer sv, StudentPanel sp){
		this.sslog  = sslog;
		this.sv = sv;
		this.sp = sp;
		random = new Random();
	}
	
	public void run(){
		Iterator sit;
		ShortStroke ss;
		long lasttime = 0;
		/** hide all strokes first */
		for(Iterator it = sslog.iterator();it.hasNext();){
			ss = (ShortStroke)it.next();
			// A transparency of 0.02 leaves strokes barely visible, so revealing one later is just
			// a transparency change.
			ss.stroke.setTransparency(0.02f);				
		}
		wait3(1000); // wait a bit

		/** iterate thru short stroke log, show them one by one. */
		for(sit = sslog.iterator(),sv.show_AnimeImages(SnailViewer.IMG_WORKING,0);sit.hasNext() && sp.personalplaytimer != null;){
			ss = (ShortStroke)sit.next();
			if(lasttime == 0)lasttime = ss.time;
			// Strokes logged 5000 ms apart pause 500 ms; the first waits 0 because lasttime starts
			// at its own time.
			wait((int)(ss.time - lasttime) / 10);
			ss.stroke.setTransparency(1.0f);

			sv.camviewpan(ss.stroke.getGlobalFullBounds());
			sv.camviewrepaint();
			
			lasttime = ss.time;						
		}
		sv.show_AnimeImages(SnailViewer.IMG_WAIT,0);
		sp.personalplaytimer = null;
		Toolkit.getDefaultToolkit().beep();
		wait2(1000);
		sv.show_AnimeImages(SnailViewer.IMG_NULL,1);
	}
	
	/**
	 * wait with animation
	 * @param time: time to wait
	 */
	public void wait(int time){
		// Phase lengths add up to time, e.g. 10000 gives 600 + 5000 + 3600 + 400 + 400. Between
		// 200 and 599 the first phase still takes 600 ms, and from 1200 to 3999 each third is
		// rounded down.
		if(time < 200){
			wait2(time);
		}else if(time < 1200){
			waitanim(600, 0, 0, 0, time - 600);
		}else if(time >= 1200 && time < 4000){
			waitanim(time / 3, time / 3, 0, 0, time / 3); 
		}else if(time >= 4000 && time < 8000){
			waitanim(600, time - 3000, 1400, 600, 400);
		}else if(time >= 8000 && time < 12000){
			waitanim(600, time - 5000, 3600, 400, 400);
		}else if(time >= 12000){
			waitanim(600, 5000, time - 8000, 2000, 400);
		}
	}
	
	/**
	 * Phases of zero or negative length are skipped, and sleep phases use wait3 so the view keeps
	 * repainting.
	 */
	public void waitanim(int t1, int t2, int t3, int t4, int t5){
		if(t1 > 0){
			sv.show_AnimeImages(SnailViewer.IMG_WAIT,0);
			wait2(t1);
		}
		if(t2 > 0){
			sv.show_AnimeImages(SnailViewer.IMG_SLEEP,0);
			wait3(t2);
		}
		if(t3 > 0){
			sv.show_AnimeImages(SnailViewer.IMG_LSLEEP,0);
			wait2(t3);
		}
		if(t4 > 0){
			sv.show_AnimeImages(SnailViewer.IMG_SLEEP,0);
			wait3(t4);
		}
		if(t5 > 0){
			sv.show_AnimeImages(SnailViewer.IMG_WAIT,0);
			wait2(t5);
		}
		sv.show_AnimeImages(SnailViewer.IMG_WORKING,0);
	}
	
	public void wait2(int time){
		try{
			Thread.sleep(time);
		}catch(Exception e){}		
	}
	
	public void wait3(int totaltime){
		int stime = 200;
		try{
			// Sleeps in 200 ms steps, so 500 sleeps 600; an interrupt ends the wait silently.
			while(totaltime > 0){
				Thread.sleep(stime);
				totaltime -= stime;
				sv.camviewrepaint();				
			}
		}catch(Exception e){}
	}	
}
