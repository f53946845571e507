/*
 * Draws targeting overlays for a game on top of the stage and keeps the objects behind them alive.
 * Ghost targets come from a pool, are updated each frame by update() and go back to the pool once
 * inactive; level balls are updated there too and pay ithidium to the HUD when finished. Rendering
 * converts stage positions to window coordinates and draws path lines, destination crosses, labels
 * with remaining travel time, attack triangles and rising bonus texts. update() and
 * renderAfterGame() do nothing until initialise() supplies the game, and drawing reuses the shared
 * Calc scratch vectors and colour.
 */
package com.velveza.vanishingtransmission.game.visuals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Pool;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.Bonus;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.GameEdge;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.visuals.ui.HUD;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.TextUtils;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

import java.util.Iterator;

public class TargetingSystem {
    Assets assets;
    MainGame game;
    GameStage gameStage;
    HUD hud;
    private Color colour = Color.GREEN;

    /**
     * Scratch vectors shared with Calc, so any other user overwrites them; methods here must use
     * them only within one call, and several locals below alias these same objects.
     */
    Vector2 vec1 = Calc.VEC2_1;
    Vector2 vec2 = Calc.VEC2_2;
    Vector2 vec3 = Calc.VEC2_3;
    Vector2 vec4 = Calc.VEC2_4;

    /**
     * Per-ship last shown travel time in tenths of a second, read with -1 as the default for a
     * ship not yet stored.
     */
    private ObjectIntMap<Ship> lastShipTimers = new ObjectIntMap<>(4);

    /**
     * Pooled targets keep a reference back to this system; they are obtained in addTarget and
     * freed in update or clean.
     */
    private final Pool<SystemTarget> targetPool = new Pool<SystemTarget>() {
        @Override
        protected SystemTarget newObject() {
            return new SystemTarget(TargetingSystem.this);
        }
    };

    private final Array<SystemTarget> activeTargets;
    private final Array<BonusText> bonusTexts;
    private final Array<LevelBall> balls = new Array<>();

    public TargetingSystem(Assets assets, GameStage gameStage, HUD hud) {
        this.assets = assets;
        this.gameStage = gameStage;
        this.hud = hud;
        activeTargets = new Array<>();
        bonusTexts = new Array<>();
    }

    /**
     * freeAll returns the targets to the pool but leaves them in the array, so the clear is needed
     * or the same objects would still be updated while being reused.
     */
    public void clean() {
        targetPool.freeAll(activeTargets);
        activeTargets.clear();
    }

    /**
     * The target is bound to the current game, which stays null until initialise has run.
     */
    public void addTarget(Ghost ghost) {
        SystemTarget t = targetPool.obtain();
        t.setTarget(ghost, game);
        activeTargets.add(t);
    }

    public void ghostsHaveAppeared() {
        for(SystemTarget t : activeTargets) t.targetHasAppeared();
    }

    public void update() {
        if(game != null) {
            if(activeTargets.size > 0) {
                Iterator<SystemTarget> iterator = activeTargets.iterator();
                while (iterator.hasNext()) {
                    SystemTarget t = iterator.next();
                    t.update();
                    // A dead ghost is detached here, after its target's own update for this frame.
                    if(t.target != null) {
                        if (!t.target.isAlive()) t.setTarget(null, game);
                    }
                    // Inactive targets go back to the pool; removing through the iterator keeps
                    // the loop valid.
                    if (!t.active) {
                        targetPool.free(t);
                        iterator.remove();
                    }
                }
            }

            Iterator<LevelBall> iterator = balls.iterator();
            while(iterator.hasNext()) {
                LevelBall ball = iterator.next();
                ball.update();
                if(ball.isFinished()) {
                    iterator.remove();
                    // Each finished ball pays Constants.ITHIDIUM_PER_GHOST_LEVEL exactly once,
                    // because it is removed in the same step.
                    hud.getIthidiumCounter().addIthidium(Constants.ITHIDIUM_PER_GHOST_LEVEL);
                }
            }
        }
    }

    /**
     * Links both ways: the game gets a reference to this system, and update and renderAfterGame
     * start working.
     */
    public void initialise(MainGame game) {
        this.game = game;
        game.setTargetingHUD(this);
    }

    void addBall(Vector2 v, int i) {
        // The last argument grows with i, 0.2 for i = 0 and 0.6 for i = 2, so each ball added in a
        // sequence gets a different value.
        LevelBall ball = new LevelBall(assets, hud, gameStage, v, 0.2f * (i + 1));
        balls.add(ball);
    }

    public void killedGhost(Ghost ghost) {
        Calc.glyphLayout.setText(game.assets.fonts.kei_medium_outlined, "pHELLO");
        int verticalOffset = (int) game.assets.fonts.kei_medium_outlined.getLineHeight();
        int offset = 0;
        // Each bonus text sits one line height plus 5 px above the previous: with a line height of
        // 30 the offsets are 0, 35 and 70, and the bonus points go straight to the ithidium
        // counter.
        for(Bonus bonus : ghost.bonuses) {
            bonusTexts.add(new BonusText(bonus.displayName + " +" + bonus.points, ghost.getPlanet(), offset));
            offset += verticalOffset + 5;
            hud.getIthidiumCounter().addIthidium(bonus.points);
        }
    }


    /**
     * Assumes a ship is selected; a null selection throws on getCentre. The circle is in stage
     * units, so the outline width is scaled by GameScreen.zoom, unlike the screen-space lines
     * drawn elsewhere.
     */
    public void drawGameElementsBehind(Batch batch) {
        Ship ship = gameStage.getSelectedShip();
        Vector2 centre = vec1;
        centre.set(ship.getCentre());
        Color circleColour = Calc.colour0;
        circleColour.set(ship.type.getColor());
        // circleColour is the shared Calc.colour0, so its alpha is set here for the faint fill and
        // raised below for the outline.
        circleColour.a = 0.025f;
        float r = ship.getWeapon().getRange();
        ShapeDrawer.drawFilledCircle(batch, assets, circleColour, centre, r, 1);
        circleColour.a = 0.3f;
        ShapeDrawer.drawCircle(batch, assets, circleColour, centre, r, Constants.LINE_THICKNESS_WIDE * GameScreen.zoom);
    }

    public void renderAfterGame(Batch batch) {
        if(game != null) {
            // Callers must pass a PolygonSpriteBatch; any other Batch fails this cast. Targets and
            // balls are drawn first, then for each ship its path, label and attack triangles over
            // them.
            PolygonSpriteBatch polyBatch = (PolygonSpriteBatch)batch;
            for (SystemTarget t : activeTargets) t.draw(batch);

            int noBalls = balls.size;
            for (int i = 0; i < noBalls; i++) balls.get(i).draw(batch);

            Iterator iterator = game.getShips().values().iterator();
            while(iterator.hasNext()) {
                Ship ship = (Ship)iterator.next();
                drawWaypoints(batch, ship);
                drawShipInformation(batch, ship);
                drawShipTargets(polyBatch, ship);
            }
        }
    }

    public void renderBonusTexts(Batch batch) {
        Iterator<BonusText> rewardIterator = bonusTexts.iterator();

        while(rewardIterator.hasNext()) {
            BonusText bonusText = rewardIterator.next();
            bonusText.render(batch);
            // A text is removed only after render has drawn it, so it is drawn once more on the
            // frame its timer reaches zero.
            if(bonusText.timer <= 0) rewardIterator.remove();
        }
    }

    public void drawWaypoints(Batch batch, Ship ship) {
        Array<GameEdge> path = ship.getPath();
        if(path.size > 0) {
            // from, to and s are the same Calc objects as vec1, vec2 and vec3, so the projection
            // below works in place and its step order matters.
            Vector2 from = Calc.VEC2_1;
            Vector2 to = Calc.VEC2_2;
            Vector2 s = Calc.VEC2_3;
            from.set(path.first().from.getCentre());
            to.set(path.first().to.getCentre());
            s.set(ship.getPosition());


            // Each point goes to window coordinates and y is flipped against the window height,
            // matching the other screen-space drawing in this class.
            gameStage.stageToScreenCoordinates(from);
            from.y = Gdx.graphics.getHeight() - from.y;
            gameStage.stageToScreenCoordinates(to);
            to.y = Gdx.graphics.getHeight() - to.y;
            gameStage.stageToScreenCoordinates(s);
            s.y = Gdx.graphics.getHeight() - s.y;

            //Project the ship's position onto the first edge.
            vec1.set(from).sub(to).nor();
            // Example: to = (0,0), from = (10,0), ship = (4,3) gives direction (1,0) and dot 4, so
            // vec1 becomes (4,0); the first dotted line runs from the edge's end back to that foot
            // point, showing only the part still to travel.
            vec3.set(s).sub(to);
            vec1.scl(vec3.dot(vec1)).add(to);

            // vec2 already is to; it keeps the first edge's end, which the single-edge branch
            // marks with the cross.
            vec2.set(to);

            ShapeDrawer.drawOutlinedRoundedDottedLine(batch, assets, ship.type.getColor(), vec2, vec1, Constants.LINE_THICKNESS_WIDE, Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE, 3.0f * Constants.LINE_THICKNESS_WIDE);

            int pathSize = path.size;
            if(pathSize > 1) {
                //Draw all other lines (the tail)
                for(int i = 1; i < pathSize; i++) {
                    vec1.set(path.get(i).from.getCentre());
                    vec2.set(path.get(i).to.getCentre());
                    gameStage.stageToScreenCoordinates(vec1);
                    vec1.y = Gdx.graphics.getHeight() - vec1.y;
                    gameStage.stageToScreenCoordinates(vec2);
                    vec2.y = Gdx.graphics.getHeight() - vec2.y;

                    ShapeDrawer.drawOutlinedRoundedDottedLine(batch, assets, ship.type.getColor(), vec2, vec1, Constants.LINE_THICKNESS_WIDE, Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE, 3.0f * Constants.LINE_THICKNESS_WIDE);

                    // The cross marks the last edge's end; the outline colour is drawn first at
                    // the wider width, then the ship colour over it.
                    if(i == pathSize - 1) {
                        drawCrossAtDestination(batch, vec2, ColourUtils.OUTLINE, Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE, 15 + 22.5f * ship.type.getIndex());
                        drawCrossAtDestination(batch, vec2, ship.type.getColor(), Constants.LINE_THICKNESS_WIDE, 15 + 22.5f * ship.type.getIndex());
                    }
                }
            } else {
                //A single edge: mark its end as the destination.
                drawCrossAtDestination(batch, vec2, ColourUtils.OUTLINE, Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE, 15 + 22.5f * ship.type.getIndex());
                drawCrossAtDestination(batch, vec2, ship.type.getColor(), Constants.LINE_THICKNESS_WIDE, 15 + 22.5f * ship.type.getIndex());
            }
        }
    }

    /**
     * centre must not be vec3 or vec4, which are overwritten before centre is last read; callers
     * pass vec2. The arm half-length pulses by 20% around 3 × LINE_THICKNESS_ULTRA_WIDE, and the
     * callers' rotation of 15 + 22.5 × type index, e.g. 37.5 for index 1, keeps crosses of
     * different types on one node apart.
     */
    private void drawCrossAtDestination(Batch batch, Vector2 centre, Color color, float width, float rotation) {
        float r = 3.0f * Constants.LINE_THICKNESS_ULTRA_WIDE;
        r = r + 0.2f*r*MathUtils.sin(6f * GameScreen.runTime);
        vec3.set(r, 0).setAngle(rotation ).add(centre);
        vec4.set(r, 0).setAngle(180 + rotation).add(centre);
        ShapeDrawer.drawRoundedLine(batch, assets, color, vec3, vec4, width);
        // Rotating both ends 90 degrees about the centre gives the second arm, crossing the first
        // at right angles.
        vec3.sub(centre).rotate(90).add(centre);
        vec4.sub(centre).rotate(90).add(centre);
        ShapeDrawer.drawRoundedLine(batch, assets, color, vec3, vec4, width);
    }

    private void drawShipTargets(PolygonSpriteBatch batch, Ship ship) {
        //If we have targets, draw triangles around the planets they are attacking.
        if(ship.getWeapon().getGhostsCurrentlyAttacking().size > 0) {
            batch.setColor(ship.getColor());
            float w = 25;
            // Triangles for the selected ship are 37.5 wide instead of 25.
            if(ship == gameStage.selectedShip) w *= 1.5f;
            for (Ghost ghost : ship.getWeapon().getGhostsCurrentlyAttacking()) {
                float r = ghost.getPlanet().getPlanetRadius();
                // angle is the direction from the ship towards the ghost, in degrees.
                float angle = vec2.set(ghost.getCentre()).sub(ship.getCentre()).angle();
                if (ship == gameStage.selectedShip) {
                    //Selected, draw four triangles
                    r = r + 0.4f*(1 + MathUtils.sin(5.0f * GameScreen.runTime));
                    for(int i = 0; i < 4; i++) {
                        // r already includes the planet radius, so triangles sit about two radii
                        // plus up to 0.8 from the ghost centre, one every 90 degrees starting on
                        // the side away from the ship.
                        vec1.set(ghost.getPlanet().getPlanetRadius() + r, 0).setAngle(angle).add(ghost.getCentre());
                        gameStage.stageToScreenCoordinates(vec1);
                        vec1.y = Gdx.graphics.getHeight() - vec1.y;
                        ShapeDrawer.drawOutlinedFilledEquilateralTriangle(batch, assets, ship.getColor(), vec1, w, w + Constants.LINE_OUTLINE, angle);
                        angle = angle + 90;
                    }
                } else {
                    //Not selected, draw one triangle, blinking on and off every 0.2 seconds.
                    if((int)(GameScreen.runTime * 5f) % 2 == 0) {
                        r = r + 0.2f*(1 + MathUtils.sin(3.0f * GameScreen.runTime));
                        // Placed at 180 + angle, on the side of the planet facing the ship, while
                        // the triangle itself still points along angle.
                        vec1.set(ghost.getPlanet().getPlanetRadius() + r, 0).setAngle(180 + angle).add(ghost.getCentre());
                        gameStage.stageToScreenCoordinates(vec1);
                        vec1.y = Gdx.graphics.getHeight() - vec1.y;
                        ShapeDrawer.drawOutlinedFilledEquilateralTriangle(batch, assets, ship.getColor(), vec1, w, w + Constants.LINE_OUTLINE, angle);
                    }
                }
            }
        }

    }

    private void drawShipInformation(Batch batch, Ship ship) {
        Vector2 centre = vec1;
        Vector2 start = vec2;
        Vector2 end = vec3;
        Vector2 textPos = vec4;

        float r = Math.max(ship.getWidth(), ship.getHeight());
        if(ship == gameStage.selectedShip) r = r + 0.2f*r*(1.0f + MathUtils.sin(5.0f * GameScreen.runTime)); //Make selected ships bounce.
        float length = 1.5f * (ship.getWidth() + ship.getHeight());
        // Index 0 gives 45 degrees, 1 gives 135, 2 gives 225 and 3 gives 315, so labels of
        // different ship types point along different diagonals.
        float angle = (ship.type.getIndex() * 90 + 45) * MathUtils.degRad;
        centre.set(ship.getCentre());
        start.set(r, 0).rotateRad(angle).add(centre);
        end.set(length, 0).rotateRad(angle);
        // textPos is taken from end while end is still an offset, 1.2 × length out along the same
        // direction, before end itself is moved onto the ship.
        textPos.set(end).scl(1.2f).add(centre);
        end.add(centre);
        gameStage.stageToScreenCoordinates(centre);
        gameStage.stageToScreenCoordinates(start);
        gameStage.stageToScreenCoordinates(end);
        gameStage.stageToScreenCoordinates(textPos);
        centre.y = Gdx.graphics.getHeight() - centre.y;
        start.y = Gdx.graphics.getHeight() - start.y;
        end.y = Gdx.graphics.getHeight() - end.y;
        textPos.y = Gdx.graphics.getHeight() - textPos.y;

        if(assets.settings.labels) {
            ShapeDrawer.drawOutlinedCappedLine(batch, assets, ship.type.getColor(), end, start, Constants.LINE_THICKNESS_WIDE, Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE);
            // r is in stage units while the points are now screen coordinates, so the radius is
            // scaled by GameScreen.invZoom.
            ShapeDrawer.drawOutlinedCircle(batch, assets, ship.type.getColor(), centre, r*GameScreen.invZoom, Constants.LINE_THICKNESS_WIDE, Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE);
            String numericText = null;
            String text; //Label is 距離 followed by the remaining travel time, or the ship type label.

            Array<GameEdge> path = ship.getPath();
            if(path.size > 0) {
                text = "距離";
                float dist = 0;
                boolean first = true;
                for(GameEdge e : path) {
                    if(first) {
                        // Only the unfinished share of the first edge counts: edge times 2 and 3
                        // with a move timer of 0.25 give 1.5 + 3 = 4.5, shown as 4.5.
                        dist = dist + e.getTimeToTraverse() * (1f - ship.getMoveTimer());
                        first = false;
                    } else dist = dist + e.getTimeToTraverse();
                }
                int figure = Math.round(10f*dist);
                // figure is in tenths of a second; the number is shown only when it differs from
                // the value stored for this ship, otherwise the label is drawn alone.
                if(lastShipTimers.get(ship, -1) != figure) numericText = String.valueOf(figure / 10f);
            } else {
                text = TextUtils.getShipTypeLabel(ship.type);
            }

            BitmapFont font = assets.fonts.kei_medium_outlined;
            batch.setColor(colour);
            Calc.glyphLayout.setText(font, text);
            // The offsets push the text away from the ship: at 135 degrees cos is about -0.71, so
            // xOffset is about -0.85 of the width and the text ends near textPos; at 45 degrees it
            // is only about -0.15 of the width.
            float xOffset = (MathUtils.cos(angle) - 1) * 0.5f * Calc.glyphLayout.width;
            // The vertical offset uses the text height in the same way, lifting labels on upward
            // diagonals more than on downward ones.
            float yOffset = (MathUtils.sin(angle) + 1) * 0.5f * Calc.glyphLayout.height;
            float x = textPos.x + xOffset;

            font.setColor(ship.type.getColor());
            font.draw(batch, text, x, textPos.y + yOffset);
            if(numericText != null) {
                // glyphLayout still holds the label width here, so the number starts 10 px after
                // it; it is then re-measured so the unit s follows the number.
                x = x + Calc.glyphLayout.width + 10;
                font.draw(batch, numericText, x, textPos.y + yOffset);
                Calc.glyphLayout.setText(font, numericText);
                x = x + Calc.glyphLayout.width;
                font.draw(batch, "s", x, textPos.y + yOffset);
            }
        } else {
            ShapeDrawer.drawOutlinedCircle(batch, assets, ship.type.getColor(), centre, r*GameScreen.invZoom, Constants.LINE_THICKNESS_WIDE, Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE);
        }
    }


    /**
     * Colour set on the batch before label text is drawn; GREEN until changed.
     */
    public void setColour(Color colour) {
        this.colour = colour;
    }

    /**
     * Inner class: constructing one needs the outer game to be set, and render uses the outer vec1
     * and gameStage.
     */
    public class BonusText {
        String text;
        Color color;
        float timer;
        Planet planet;
        int xOffset;
        float yOffset;

        public BonusText(String text, Planet planet, Color color, int verticalOffset) {
            this.text = text;
            this.color = color;
            this.timer = 2.0f;
            this.planet = planet;
            Calc.glyphLayout.setText(game.assets.fonts.kei_medium_outlined, text);
            // xOffset starts at zero, so this centres the text horizontally on the planet.
            this.xOffset -= Math.round(0.5f * Calc.glyphLayout.width);
            this.yOffset = verticalOffset;
        }

        public BonusText(String text, Planet planet, int verticalOffset) {
            this(text, planet, Color.PINK, verticalOffset);
        }

        public void render(Batch batch) {
            // Time left starts at 2 seconds; renderBonusTexts removes the text once it is zero or
            // less.
            timer -= Gdx.graphics.getDeltaTime();
            vec1.set(planet.getCentre());
            gameStage.stageToScreenCoordinates(vec1);
            vec1.y = Gdx.graphics.getHeight() - vec1.y;

            // The text rises 150 px/s at any frame rate.
            yOffset += 150f * Gdx.graphics.getDeltaTime();

            game.assets.fonts.kei_medium_outlined.setColor(color);
            game.assets.fonts.kei_medium_outlined.draw(batch, text, vec1.x + xOffset, vec1.y + yOffset);
        }
    }
}
