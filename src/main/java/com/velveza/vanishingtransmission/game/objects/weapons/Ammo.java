/*
 * Moves a pooled bullet in a straight line and decides how it ends. init places it and fixes its
 * heading. update advances it by the frame's delta time, ends it once it passes its maximum
 * distance, and tests it against the ghosts. Subclasses choose what ending and hitting do. The
 * alive flag is the shared state: init sets it, reset clears it, and the owner frees the object to
 * its pool once isAlive is false.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.utils.Calc;

/**
 * Base class for all bullet type weapons
 */
public abstract class Ammo implements Pool.Poolable{
    protected Assets assets;

    protected GameStage stage;
    protected MainGame game;

    protected Ship ship;

    protected Vector2 position;    //Rendering position

    protected float rotation;

    protected Vector2 direction;
    protected float speed = 1;  //Base speed of bullets.
    protected boolean alive = false;

    protected float width = 1f;
    protected float height = 0.5f;
    
    /**
     * Compared with distanceTravelled in update, which init sets back to 0; once passed,
     * reachEndOfLife is called.
     */
    protected float maxDistance;
    protected float distanceTravelled;
    
    protected float damage;
    
    protected Color color;

    public Ammo(Assets assets, GameStage stage, MainGame game, Ship ship){
        this.assets = assets;
        this.position = new Vector2();
        this.direction = new Vector2();

        this.stage = stage;
        this.game = game;

        this.ship = ship;
    }

    public void init(float x, float y, float rotation, float damage, float maxDistance){
        this.position.set(x,y);
        this.rotation = rotation;
        // The heading has length speed * 60 and is rotated by the angle in degrees, and it is
        // fixed here, so later changes to rotation never steer the bullet; with speed 1 and a
        // frame of 1/60 s the bullet moves 1 unit per frame.
        this.direction.set(speed * 60, 0).rotate(rotation);
        this.alive = true;
        this.maxDistance = maxDistance;
        this.distanceTravelled = 0;
        this.damage = damage;
    }
    public void update(){
        if(alive) {
            // Calc.VEC2_1 is a shared scratch vector, so moveVec is read only here, before
            // anything else can overwrite it.
            Vector2 moveVec = Calc.VEC2_1.set(direction).scl(Gdx.graphics.getDeltaTime());
            position.add(moveVec);
            
            distanceTravelled += moveVec.len();
            // Ending does not return early; the alive check in the loop below keeps a bullet that
            // reachEndOfLife has cleared from also hitting a ghost in the same frame.
            if(distanceTravelled > maxDistance){
                reachEndOfLife();
            }

            //Check for collisions with ghosts
            for(Ghost ghost: game.getGhosts()){
                // Ghosts on the planet the ship is currently at are never hit, and an ended bullet
                // hits nothing.
                if(alive && ghost.getPlanet() != ship.getCurrentPlanet()) {
                    // Squared distances avoid a square root; the hit radius is the radius of the
                    // ghost's planet, measured from the ghost's centre.
                    if (position.dst2(ghost.getCentreX(), ghost.getCentreY()) <
                            ghost.getPlanet().getPlanetRadius() * ghost.getPlanet().getPlanetRadius()) {
                        hitGhost(ghost);
                    }
                }
            }

        }
    }
    /**
     * The pool calls this on free; position and direction are left as they are for the next init
     * to overwrite.
     */
    @Override public void reset(){
        alive = false;
    }

    public abstract void draw(Batch batch);
    public abstract void reachEndOfLife();
    public abstract void hitGhost(Ghost ghost);


    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public Vector2 getPosition() {
        return position;
    }
    
    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
    
    public float getDamage() {
        return damage;
    }
    
    public void setDamage(int damage) {
        this.damage = damage;
    }
}
