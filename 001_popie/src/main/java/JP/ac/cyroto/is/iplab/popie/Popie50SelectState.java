/*
 * Chooses handedness before text entry: picking slot 3 or 9 resets and enters the Popie50 menu and
 * starts a new Str at the owner's position, added as an object and a Create command.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50SelectState extends StateAdapter{
    public Popie50SelectState(FlowMenu m){
	super(m);
	enable[1] = true;
	enable[3] = true;
	enable[5] = true;
	enable[9] = true;
    }
    public int do1(int in, int to){
	if(in == 9){
	    if(!owner.isLefty()){ // if the user is not lefty
		owner.setLefty(true);
	    }else{ // if the user is lefty
		owner.setLefty(false);
	    }
	}
	if(in ==9 || in == 3){
	    ((Popie50)owner.popie50State).remove();
	    owner.setState(owner.popie50State);
	    Str target = new Str("",owner.getGraphics(),owner.getPanel());
	    owner.setTarget(target);
	    target.setLocation(owner.getX(),owner.getY());
	    target.update();
	    owner.addObj(target);
	    owner.addCommand(new Create(target));
	}
	// Returns 1 for every slot, even 5.
	return 1;
    }

    public String getString(int k){
	// Labels name the resulting handedness: slot 3 keeps it and slot 9, which do1 flips, shows the
	// other.
	if(k==3 && owner.isLefty()){
	    return "left";
	}else if(k==3 && !owner.isLefty()){
	    return "right";
	}else if(k ==9 && owner.isLefty()){
	    return "right";
	}else if(k ==9 && !owner.isLefty()){
	    return "left";
	}else if(k==5){
	    return "Topie";
	}else{
	    return  "";
	}
    }
}
