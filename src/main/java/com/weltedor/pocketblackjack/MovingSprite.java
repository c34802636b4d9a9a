/*
 * Card sprite that moves in a straight line at a constant speed. startMove records the route, the
 * target, the slot and the landing action, and turns the speed into per-step x and y velocity.
 * isFinished reports true whenever active is false.
 */
package com.weltedor.pocketblackjack;

public final class MovingSprite {
    double posX;
    double posY;
    double velocityX;
    double velocityY;
    double speed;
    public int cardIndex;
    public int target;
    public int slot;
    int startX;
    int startY;
    int endX;
    int endY;
    public boolean active;
    public boolean faceUp;
    public int landingAction;

    public MovingSprite(int cIndex) {
        this.active = false;
    	this.cardIndex = cIndex;
        this.startX = 0;
        this.startY = 0;
        this.endX = 0;
        this.endY = 0;
        this.speed = 0.0;
        this.posX = 0.0;
        this.posY = 0.0;
        this.velocityX = 0.0;
        this.velocityY = 0.0;
    }
    
    public final void startMove(int spd, int sx, int sy, int ex, int ey, int target, int slot, boolean fUp, int landingAction) {
    	this.target = target;
    	this.slot = slot;
    	this.landingAction = landingAction;
    	faceUp = fUp;
    	speed = spd;
    	startX = sx;
    	startY = sy;
    	posX = sx;
    	posY = sy;
    	endX = ex;
    	endY = ey;
    	int dx = ex - sx;
    	int dy = ey - sy;
    	// Velocity is the unit direction times speed. From (0,0) to (30,40) the length is 50, so
    	// speed 60 gives 36 and 48 per step.
    	double length = Math.sqrt(dx*dx+dy*dy);
    	velocityX = dx * speed/length;
    	velocityY = dy * speed/length;
    	active = true;
    }
    
    public final boolean isFinished() {
    	if (this.active == true) {
    		return false;
    	} else {
    		return true;
    	}
    }
}
