/*
 * Client side of a control connection: it connects to a host on port 10008, reports the address to
 * ClientsManager under the given sid, and, running as a thread, relays each incoming line to
 * display2. Outgoing messages are queued on a Timer as SendTask jobs after a delay. Sending "exit"
 * clears socket, so the read loop stops after its next line.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Timer;

class ClientControlSocket extends Thread{
    static int SNAIL_CONTROL_PORT=10008;
    public Socket socket;
    String addr;
    BufferedReader in;
    PrintWriter out;
    boolean isReady;
    ClientsManager cm;
    int sid;
    /**
     * Milliseconds slept after each received line; run resets it to 1.
     */
    int wait=0x01;
    String command=null;
    Timer timer;
    public ClientControlSocket(int sid,String addr,ClientsManager cm) {
    	this.addr=addr;
    	this.sid=sid;
    	this.cm=cm;
    	try {
		    socket=new Socket(this.addr,SNAIL_CONTROL_PORT);
		    in=new BufferedReader(new InputStreamReader(socket.getInputStream()));
		    out=new PrintWriter(socket.getOutputStream(),true);
		    this.cm.display2(sid,addr);
		}catch (IOException e){
		    e.printStackTrace();
		}
		timer=new Timer();
    }
    /**
     * Empty messages are dropped; the delay is in milliseconds.
     */
    public void send(String mes,long timerwait){
    	if( mes.length() > 0 ){
          timer.schedule(new SendTask(out,mes),timerwait);
          if(mes.equals("exit")){
          	socket = null;
          }
    	}
    }
    public void run(){
       String line = null;
       try{
           while( socket != null ){
           	   line = in.readLine();
           	   if( line == null ) break;
               Thread.sleep(wait);
               // Lines starting with -- are read but not displayed.
               if( line != null && line.startsWith("--") == false ){
             	   cm.display2(sid,line);
               }
               wait=0x01;
           }
	   }catch(Exception e){
		   e.printStackTrace(System.out);
       }finally{
           try{
           	   in.close();
           	   socket = null;
           }catch(IOException e){
           }
       }
    }
}
