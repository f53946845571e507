/*
 * Draws an animated on-screen reticle that flies in from the nearest screen edge to lock onto a
 * Ghost, and flies off toward the bottom-left corner when the target is cleared. setTarget records
 * the start pose and resets seekTimer, update() interpolates position, radius and rotation from
 * that start toward the goal each frame, and draw() renders the ring, four spinning ticks, a
 * health arc and a label with level balls. Instances are pooled and share scratch vectors and
 * colours from Calc, so each method sets them before use.
 */
package com.velveza.vanishingtransmission.game.visuals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.UtilMethods;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class SystemTarget implements Pool.Poolable {

    /**
     * Gap in stage units added to the target's half-size so the ring clears the sprite.
     */
    final float OFFSET = 2f;

    MainGame game;
    String levelString;
    /**
     * Final drawn radius, recomputed in update() from radius, camera zoom and a pulse, and read by
     * the draw methods.
     */
    float r;

    Ghost target;
    boolean active = false;
    float radius = 20f, oldRadius = 0f, newRadius = 15f;
    float rotation = 0, oldRotation = 0;
    float seekTimer = 0;
    float healthLoad = 0;
    float alpha = 1f;
    Color colour = Color.GREEN;

    float ballCountTimer = 0;
    float labelAlphaTimer = 0;

    Assets assets;

    Vector2 pos, origin;
    /**
     * Scratch vectors borrowed from Calc instead of allocated, so their contents must not be
     * relied on across calls.
     */
    Vector2 vec1 = Calc.VEC2_1, vec2 = Calc.VEC2_2, vec3 = Calc.VEC2_3, vec4 = Calc.VEC2_4;

    TargetingSystem targetingSystem;


    public SystemTarget(TargetingSystem targetingSystem) {
        this.targetingSystem = targetingSystem;

        assets = targetingSystem.assets;

        pos = new Vector2();
        origin = new Vector2();
    }

    /**
     * Must run before the first update() after activation, because update() reads game.isPaused().
     */
    public void setTarget(Ghost target, MainGame game) {

        this.game=game;

        if (target != null) {
            //create target
            this.newRadius = Math.max(target.getWidth() / 2f, target.getHeight() / 2f) + OFFSET;
            this.colour = ColourUtils.TARGET_INITIAL;

            //set the target's position as position on screen
            vec1.set(target.getCentreX(), target.getCentreY());
            // Stage coordinates become y-down screen pixels, and the next line flips them to the
            // y-up space the batch draws in.
            target.getStage().stageToScreenCoordinates(vec1);
            vec1.y = Gdx.graphics.getHeight() - vec1.y;

            //set the starting position of the target on the edge of the screen, closest to the target
            float shortestDist = 1000000000;
            // Projects the target onto each screen edge and keeps the closest: on an 800x600
            // screen, a target at (100,300) is 300 from the bottom and top edges, 700 from the
            // right and 100 from the left, so the reticle starts at (0,300).
            for (int i = 0; i < 4; i++) {
                float x = i % 2 == 0 ? vec1.x : i == 1 ? Gdx.graphics.getWidth() : 0;
                float y = i % 2 == 1 ? vec1.y : i == 0 ? 0 : Gdx.graphics.getHeight();

                vec2.set(x, y);
                float dst = vec2.dst(vec1);
                if (vec2.dst(vec1) < shortestDist) {
                    pos.set(vec2);
                    shortestDist = dst;
                }

                levelString = "lvl." + target.getLevel();
            }

            //set timers
            this.ballCountTimer = 1.5f;
            this.labelAlphaTimer = 3f;

        } else {
            //remove target
            this.newRadius = 0f;
            this.colour = ColourUtils.TARGET_GONE;

        levelString=null;

        //create balls (levels) to collect
        if (this.target!=null&&!this.target.isAlive()&&this.target.getPlanet().isAlive()) {
        int level = this.target.getLevel();
        float avgSize=(this.target.getWidth()+this.target.getHeight())/2f;

        //calculate where to start displaying the balls
        vec2.set(1, 1);
        vec2.setLength(avgSize).add(this.target.getCentreX(),this.target.getCentreY());
        this.target.getStage().stageToScreenCoordinates(vec2);
        vec2.y = Gdx.graphics.getHeight() - vec2.y;

        if (assets.settings.labels) {
        //move it a bit away from target to give room for label text
        vec2.add(22, -22);
        } else {
        // Without labels, the row is anchored one planet radius below the target's centre, which
        // overrides the corner point computed above.
        vec2.set(this.target.getCentreX(),this.target.getCentreY());
        vec2.y-=this.target.getPlanet().getPlanetRadius();
        System.out.println("stage "+vec2);
        this.target.getStage().stageToScreenCoordinates(vec2);
        vec2.y = Gdx.graphics.getHeight() - vec2.y;

        float length;
        // Centres the first row of up to eight balls: for level 5 the row spans 4 gaps, so it
        // shifts left by 2 gaps.
        if (level<8) {
        length=(level-1)*LevelBall.gap_mult*LevelBall.screen_radius;
        }else{
        length = (level-8-1)*LevelBall.gap_mult*LevelBall.screen_radius;
        }

        vec2.add(-0.5f*length, -15);
        }

        //create the actual balls
        for (int i = 0; i < level; i++) {
        vec1.set(vec2);
        // Balls past the eighth wrap to a second row 26 pixels lower, using the same spacing.
        if (i<8) {
        vec1.add(i*LevelBall.gap_mult*LevelBall.screen_radius, 0);
        }else{
        vec1.add((i-8)*LevelBall.gap_mult*LevelBall.screen_radius, -26);
        }
        targetingSystem.addBall(vec1, i);
        }
        }
        }

        //set the rest of the variables
        this.target = target;

        this.alpha = 1f;

        // The current pose becomes the start of the next transition, so a retarget glides from
        // wherever the reticle is now.
        this.origin.set(pos);
        this.oldRadius = radius;
        this.oldRotation = rotation;
        seekTimer = 0;

        this.active = true;
        healthLoad = 0;
        }

        public void targetHasAppeared() {
        alpha = 1f;
        this.colour = ColourUtils.TARGET_APPEARED;
        }

        @Override
        public void reset() {
        active = false;
        healthLoad = 0;
        seekTimer = 0;
        }

        public void update() {
        if (active) {
        //calculate seek and transition position, size, etc.
        if (seekTimer < 1) {
        seekTimer += Gdx.graphics.getDeltaTime();
        if (seekTimer > 1)
        seekTimer = 1;
        }

        if (target == null) {
        //move to offscreen location
        pos.x = Interpolation.smooth.apply(origin.x, -Constants.LINE_THICKNESS, seekTimer);
        pos.y = Interpolation.smooth.apply(origin.y, -Constants.LINE_THICKNESS, seekTimer);
        radius = Interpolation.smooth.apply(oldRadius, 0, seekTimer);
        rotation = Interpolation.smooth.apply(oldRotation, 0, seekTimer);
        } else {
        //move to screen position
        vec1.set(target.getCentreX(), target.getCentreY());
        target.getStage().stageToScreenCoordinates(vec1);

        //convert to libgdx screen coordinates (i.e. flipped y axis)
        vec1.y = Gdx.graphics.getHeight() - vec1.y - 1f;
        // swingOut overshoots the target slightly before settling, while radius eases smoothly.
        pos.x = Interpolation.swingOut.apply(origin.x, vec1.x, seekTimer);
        pos.y = Interpolation.swingOut.apply(origin.y, vec1.y, seekTimer);
        radius = Interpolation.smooth.apply(oldRadius, newRadius, seekTimer);

        // One full sine swing over the one-second seek, peaking at 50 degrees and back to 0 when
        // seekTimer reaches 1.
        rotation = (float)(50f * Math.sin(Math.PI * 2f * seekTimer));

        // The health arc fills from 0 to 1 over one second, starting only once the Ghost has
        // appeared.
        if (target.hasAppeared()) {
        if (healthLoad < 1f) {
        healthLoad += Gdx.graphics.getDeltaTime();
        if (healthLoad > 1)
        healthLoad = 1;
        }
        }
        }

        //calculate any timers
        if (!game.isPaused()) {
        if (ballCountTimer > 0) {
        ballCountTimer -= Gdx.graphics.getDeltaTime();
        }
        if (labelAlphaTimer > 0) {
        labelAlphaTimer -= Gdx.graphics.getDeltaTime();
        }
        }

        r = radius * GameScreen.invZoom;
        float tmp = 0.5f*MathUtils.sin(GameScreen.runTime * 8f);
        // tmp lies in [-0.5, 0.5], so the pulse enlarges r by 5 to 15 percent on a cycle of about
        // 0.79 seconds.
        r += (0.1f * r) * (1+tmp);
        }
        }

        public void draw(Batch batch) {
        if (active) {
        drawTargetingLines(batch);
        drawTargetLabel(batch, "ゴースト");
        drawHealth(batch);
        }
        }

        void drawLevels(Batch batch) {
        if (levelString != null) {
        Calc.glyphLayout.setText(assets.fonts.kei_medium_outlined, levelString);
        float w = Calc.glyphLayout.width;
        float h = Calc.glyphLayout.height;

        //move to screen position
        vec1.set(target.getCentreX(), target.getCentreY());
        target.getStage().stageToScreenCoordinates(vec1);
        vec1.y = Gdx.graphics.getHeight() - vec1.y;

        Calc.colour0.set(ColourUtils.GHOST_LEVEL);
        Calc.colour0.a = alpha;

        assets.fonts.kei_medium_outlined.setColor(colour);
        assets.fonts.kei_medium_outlined.draw(batch, levelString, (vec1.x-0.5f*w), (vec1.y + 0.5f*h));
        }
        }



        void drawHealth(Batch batch) {
        if (target != null&&target.hasAppeared()) {
        float per;

        // During the first second the arc animates its fill, then switches to the real health
        // fraction.
        if (healthLoad<1f) {
        //display health loading in
        per = healthLoad;
        }else{
        //display actual health
        per = target.currentHealth() / target.maxHealth();
        }

        // The arc starts at 90 degrees and sweeps per of a full turn, so half health ends at 270
        // degrees.
        float angleTo = MathUtils.PI / 2f + per * (MathUtils.PI * 2f);
        // Places the arc just outside the wide ring line with a 5-pixel gap.
        float rad = 1.5f+r+Constants.LINE_THICKNESS_ULTRA_WIDE*0.5f + 5f;
        ShapeDrawer.drawOutlinedSemiCircle(batch, assets, ColourUtils.HEALTH_BAR, pos, rad, 10f, Constants.LINE_OUTLINE*0.5f, MathUtils.PI /2f, angleTo);
        }
        }

        /**
         * draw targeting lines on screen
         */
        private void drawTargetingLines(Batch batch) {
        Calc.colour0.set(colour);
        Calc.colour0.a = alpha;

        Calc.colour1.set(ColourUtils.OUTLINE);
        Calc.colour1.a = alpha;

        ShapeDrawer.drawOutlinedCircle(batch, assets, Calc.colour0, Calc.colour1, pos, r, Constants.LINE_THICKNESS_WIDE, Constants.LINE_OUTLINE+Constants.LINE_THICKNESS_WIDE);

        float theta = GameScreen.runTime * 100;

        if (target != null) {
        if (!target.hasAppeared()) {
        // Before the Ghost appears, the ticks spin the opposite way at twice the speed.
        theta*=-2;
        }
        }

        vec1.set(0.8f * r, 0).rotate(rotation + 45f + theta);
        vec2.set(1.2f * r, 0).rotate(rotation + 45f + theta);

        for (int i = 0; i < 4; i++) {
        // Rotations accumulate on the same vectors, giving totals of 0, 90, 270 and 540 degrees,
        // which still covers all four quarter positions.
        vec1.rotate(i * 90);
        vec2.rotate(i * 90);

        vec3.set(vec1).add(pos);
        vec4.set(vec2).add(pos);

        ShapeDrawer.drawOutlinedRoundedLine(batch, assets, Calc.colour0, Calc.colour1, vec3, vec4, Constants.LINE_THICKNESS_WIDE, Constants.LINE_OUTLINE+Constants.LINE_THICKNESS_WIDE);
        }
        }

        /**
         * draw the name and levels of the target
         */
        private void drawTargetLabel(Batch batch, String targetName) {
        if (target != null) {
        int level = target.getLevel();
        float avgSize=(target.getWidth()+target.getHeight())/2f;

        //calculate where to start displaying the balls
        vec2.set(1, 1);
        // Anchors the label at the target's upper-right diagonal, one average size from its
        // centre.
        vec2.setLength(avgSize).add(target.getCentreX(),target.getCentreY());
        target.getStage().stageToScreenCoordinates(vec2);
        vec2.y = Gdx.graphics.getHeight() - vec2.y;

        if (assets.settings.labels) {

        //draw line connecting target and label
        vec1.set(target.getCentreX(), target.getCentreY());
        target.getStage().stageToScreenCoordinates(vec1);
        vec1.y = Gdx.graphics.getHeight() - vec1.y;

        Calc.colour1.set(Color.RED);
        // Fades the label and leader line in from 0 to 1 as labelAlphaTimer counts down from 3.
        float alpha = UtilMethods.clamp((3f-labelAlphaTimer)/3f);
        Calc.colour1.a=alpha;

        assets.fonts.kei_medium_outlined.setColor(Calc.colour1);
        // The name blinks, shown for one tenth of a second and hidden for the next.
        if (((int)(GameScreen.runTime*10))%2==0) {
        assets.fonts.kei_medium_outlined.draw(batch, targetName, vec2.x + 5, vec2.y + assets.fonts.kei_medium_outlined.getCapHeight());
        }

        Calc.colour0.set(ColourUtils.OUTLINE);
        Calc.colour0.a=alpha;

        // The outline is drawn first at greater thickness so the red line sits on top of it.
        ShapeDrawer.drawRoundedLine(batch, assets, Calc.colour0, vec1, vec2, Constants.LINE_OUTLINE + Constants.LINE_THICKNESS);
        ShapeDrawer.drawRoundedLine(batch, assets, Calc.colour1, vec1, vec2, Constants.LINE_THICKNESS);

        //move it a bit away from target to give room for label text
        vec2.add(22, -22);
        }else{

        vec2.set(target.getCentreX(),target.getCentreY());
        vec2.y-=target.getPlanet().getPlanetRadius();
        target.getStage().stageToScreenCoordinates(vec2);
        vec2.y = Gdx.graphics.getHeight() - vec2.y;

        // Repeats setTarget's row layout so the drawn balls line up with the spawned ones.
        float length;
        if (level<8) {
        length=(level-1)*LevelBall.gap_mult*LevelBall.screen_radius;
        }else{
        length = (level-8-1)*LevelBall.gap_mult*LevelBall.screen_radius;
        }

        vec2.add(-0.5f*length, -15);
        }


        //draw level balls up to same level as target
        int ballsToDraw = level;
        if (ballCountTimer > 0) {
        // Reveals balls in proportion to elapsed time: level 10 with 0.75 s left draws
        // round(10·0.5) = 5 balls.
        ballsToDraw = Math.round(level*((1.5f-ballCountTimer)/1.5f));
        }

        for (int i = 0; i < ballsToDraw; i++) {
        vec1.set(vec2);
        if (i<8) {
        vec1.add(i*LevelBall.gap_mult*LevelBall.screen_radius, 0);
        }else{
        vec1.add((i-8)*LevelBall.gap_mult*LevelBall.screen_radius, -26);
        }
        LevelBall.drawBall(batch, assets, vec1);
        }
        }
        }
        }
