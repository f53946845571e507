/*
 * Lets the player pick a level on a pannable star map and shows that level's description, stats,
 * specials and bonus controls beside it. The constructor loads the map layout and one JSON file
 * per level into an undirected graph of LevelVertex actors, then builds the widget tables. Taps on
 * vertices, the arrow buttons and the constructor all go through selectVertex, which recolours the
 * vertices, restarts the typing labels, calls refresh and resets lerpTimer. refresh reruns
 * updateLevelAccessibility and updates the play, stats and bonus widgets, while act eases
 * selectedTranslation toward the chosen vertex. draw clips the map to its screen rectangle and
 * reuses the shared static scratch vectors and colours from Calc, so their contents only hold
 * within one call.
 */
package com.velveza.vanishingtransmission.menu.graph.levelselector;

import static com.velveza.vanishingtransmission.menu.MenuScreen.runTime;
import static com.velveza.vanishingtransmission.utils.Calc.VEC2_1;
import static com.velveza.vanishingtransmission.utils.Calc.VEC2_2;
import static com.velveza.vanishingtransmission.utils.Calc.VEC2_4;
import static com.velveza.vanishingtransmission.utils.Calc.VEC2_5;
import static com.velveza.vanishingtransmission.utils.Calc.colour0;
import static com.velveza.vanishingtransmission.utils.Calc.colour1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Queue;
import com.rafaskoberg.gdx.typinglabel.TypingLabel;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.PlayerProfile;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.game.games.LevelInformation;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.menu.MenuScreen;
import com.velveza.vanishingtransmission.menu.PopupStage;
import com.velveza.vanishingtransmission.menu.graph.Edge;
import com.velveza.vanishingtransmission.menu.graph.MenuButtonGroup;
import com.velveza.vanishingtransmission.menu.graph.MenuVertex;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.UtilMethods;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;
import com.velveza.vanishingtransmission.utils.graphics.TriangleButton;

import edu.uci.ics.jung.graph.UndirectedSparseGraph;

public class LevelSelector extends MenuVertex {

    Label bonusText;
    /**
     * Scissor rectangle in framebuffer pixels, rebuilt by setMapRect on every draw while the map
     * is visible.
     */
    private Rectangle mapScreenRect = new Rectangle();
    private Vector2 centreOfMap = new Vector2();

    /**
     * Map-space point kept at the centre of the map view; drags add to it and act eases it toward
     * the selected vertex's map position.
     */
    private Vector2 selectedTranslation = new Vector2();
    /**
     * Runs from 0 to 1; while below 1, act keeps easing the view. A drag sets it to 1 so a manual
     * pan is not pulled back, and selectVertex resets it to 0.
     */
    private float lerpTimer = 0;
    /**
     * Index into vertices. Taps pass getLevelName().getIndex(), and vertices are added in
     * LevelName.values() order, so the two orderings must agree.
     */
    int currentIndex = 0;

    /**
     * Last pointer position in screen pixels; firstDrag marks that the next drag event only seeds
     * it.
     */
    private Vector3 prevDragPos = new Vector3();
    private boolean firstDrag = true;

    /**
     * False while the constructor runs so selectVertex(0) always does a full selection;
     * afterwards, selecting the current index again does nothing.
     */
    private boolean enforceDoubleSelecting = false;
    /**
     * Passed to game.playGame when CONNECT is clicked; refresh forces it false whenever reputation
     * is 1 or less.
     */
    boolean useBonus = false;
    
    Table mapContainer = new Table();
    /**
     * Makes the free-version bonus popup open at most once per selector.
     */
    private boolean showedBonusWarning = false;

    VertexColourGame vertexGame;
    MenuScreen screen;

    PlayerProfile profile;
    Assets assets;

    Array<LevelVertex> vertices;
    Table mapTable;
    UpgradeTable upgradeTable;

    UndirectedSparseGraph<LevelVertex, Edge<LevelVertex>> graph;
    LevelMap levelMap;
    TypingLabel name;   // Text to display level name
    TypingLabel description;
    Label play;
    Label shopButton;
    Label back;
    Table  bonusTable;
    Label bonus;
    Label bonusTitle;
    TriangleButton left;
    TriangleButton right;
    LevelStats stats;
    Table descriptionTable;
    SpecialsTable specialsTable;

    public LevelSelector(Assets assets, MenuScreen screen, VertexColourGame game, MenuButtonGroup menuButtonGroup){
        super(assets);
        this.vertexGame = game;
        this.screen = screen;
        // Fills the screen minus 20 pixels in each dimension.
        setSize(Gdx.graphics.getWidth() - 20, Gdx.graphics.getHeight() - 20);
        this.profile = game.getProfileManager().getCurrentProfile();
        this.assets = assets;
        vertices = new Array<LevelVertex>();
        mapTable = new Table();
        mapTable.setTouchable(Touchable.enabled);
        // A capture listener on mapTable runs before any listener on the vertex actors inside it.
        // Returning true from touchDown makes mapTable receive the drag and touchUp events for
        // that touch.
        mapTable.addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                System.out.println("touchdown");
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                System.out.println("drag called " + event.isCancelled());
                if(!event.isCancelled()) {
                    // Raw screen pixels are used, whose Y axis points down, so deltY is taken as
                    // current minus previous while deltX is previous minus current.
                    float screenX = Gdx.input.getX(pointer);
                    float screenY = Gdx.input.getY(pointer);

                    // The first drag event only records the position, so its delta is zero.
                    if (firstDrag) {
                        prevDragPos.set(screenX, screenY, 0);
                        firstDrag = false;
                    }

                    // Example: a finger moving right from x=300 to x=320 gives deltX=-20, so
                    // selectedTranslation.x drops by 20*zoom. draw negates the translation, so the
                    // vertices move 20*zoom to the right and follow the finger.
                    float deltX = prevDragPos.x - screenX;
                    float deltY = screenY - prevDragPos.y;

                    // zoom converts screen pixels into stage units.
                    float addX = MenuScreen.zoom * deltX;
                    float addY = MenuScreen.zoom * deltY;

                    lerpTimer = 1f;
                    selectedTranslation.add(addX, addY);

                    prevDragPos.set(screenX, screenY, 0);

                    // Cancelling stops the drag from reaching the vertex listeners.
                    event.cancel();
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // If a drag happened, cancelling touchUp keeps the vertex gesture listener from
                // reporting a tap when the pan ends; firstDrag is reset either way for the next
                // touch.
                if(!firstDrag) event.cancel();
                firstDrag = true;
            }
        });

        mapContainer.add(mapTable).expand().fill();

        upgradeTable = new UpgradeTable(assets, game);

        // One listener is shared by every vertex; getListenerActor gives the tapped vertex, and
        // vertices that are not selectable ignore taps.
        ActorGestureListener listener = new ActorGestureListener(){
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button){
                LevelVertex v = (LevelVertex) event.getListenerActor();
                System.out.println(v);

                if(v.selectable){
                    selectVertex(v.info.getLevelName().getIndex());
                    assets.sounds.playSound(assets.sounds.MENU_FORWARD, Sounds.SoundType.UI, 1f);
                }
            }
        };

        graph = new UndirectedSparseGraph<LevelVertex, Edge<LevelVertex>>();
        Json json = new Json();

        // The map file supplies each level's position, looked up below by level index, and the
        // edges added after the loop.
        FileHandle file = Gdx.files.internal("levels/map");
        levelMap = json.fromJson(LevelMap.class, file);
        levelMap.extendForNewLevels();
        levelMap.generateStars();

        // Creates one vertex per LevelName in enum order. ETA_PRIMUM starts as current and pink
        // and the others start blue, but selectVertex(0) at the end of the constructor moves the
        // selection to index 0.
        for(LevelName n: LevelName.values()){
            file = Gdx.files.internal(n.getPath());
            System.out.println(n);
            LevelInformation info = json.fromJson(LevelInformation.class, file.readString());
            LevelVertex v = new LevelVertex(info, levelMap.getMapPositions()[info.getLevelName().getIndex()], assets);

            graph.addVertex(v);
            vertices.add(v);

            if(v.info.getLevelName() == LevelName.ETA_PRIMUM){
                currentIndex = info.getLevelName().getIndex();
                v.setColor(Color.PINK);
            } else {
                v.setColor(Color.BLUE);
            }
            v.addCaptureListener(listener);
            mapTable.addActor(v);
        }

        // Edges can only be added once every vertex is in the graph.
        levelMap.addGraphEdges(graph);

        // Creating labels with bitmaps
        Label.LabelStyle nameStyle = new Label.LabelStyle(assets.fonts.orbitron_large, Color.WHITE);
        // The labels start with the current level's text; selectVertex restarts them later.
        name = new TypingLabel(vertices.get(currentIndex).info.getLevelName().getDisplayName(), nameStyle);
        name.setColor(ColourUtils.MENU_ACTIVE);

        Label.LabelStyle descriptionStyle = new Label.LabelStyle(assets.fonts.orbitron_small, ColourUtils.LEVEL_MAP_TERTIARY);
        description = new TypingLabel(vertices.get(currentIndex).info.getDescription(), descriptionStyle);
        description.setWrap(true);

        play = new Label("CONNECT", nameStyle);
        // Starts the level only when the current vertex is unlocked; a locked level's label reads
        // LOCKED and clicking it does nothing.
        play.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                if(vertices.get(currentIndex).unlocked){
                    LevelName levelName = vertices.get(currentIndex).info.getLevelName();
                    assets.sounds.playSound(assets.sounds.MENU_FORWARD, Sounds.SoundType.UI, 1f);
                    game.playGame(levelName, useBonus);
                }
            }
        });

        shopButton = new Label("SHOP", nameStyle);
        shopButton.setColor(ColourUtils.MENU_ACTIVE);
        shopButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The same button opens and closes the shop, and setUpgradesOpen changes its text
                // to match.
                setUpgradesOpen(!upgradeTable.isVisible());
            }
        });

        back = new Label("BACK", nameStyle);
        back.setColor(ColourUtils.MENU_PURPLE);
        back.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // BACK first closes the shop if it is open; only a second press returns to the
                // title vertex.
                if(upgradeTable.isVisible()){
                    setUpgradesOpen(false);
                } else {
                    menuButtonGroup.goToTitleVertex();
                    assets.sounds.playSound(assets.sounds.MENU_DESELECT, Sounds.SoundType.UI, 1f);
                }
            }
        });

        Label.LabelStyle statStyle = new Label.LabelStyle(assets.fonts.orbitron_small, Color.WHITE);
        bonusTable = new Table();
        bonusTable.setTouchable(Touchable.enabled);
        bonus = new Label("", nameStyle);
        // The bonus can only be on when reputation is above 1. In the paid version a click simply
        // toggles it. In the free version, turning it on needs daysSinceBonusUsed() >= 1, and the
        // first such time also opens the warning popup; otherwise the premium popup opens and the
        // bonus stays off. Turning it off is always allowed. Example: free version, reputation
        // 1.5, bonus off, 0 days since use: the premium popup opens and useBonus stays false.
        bonusTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                double rep = vertexGame.getProfileManager().getCurrentProfile().getReputation();

                if(!game.isFreeVersion()){
                    if(rep > 1){
                        useBonus = !useBonus;
                    } else {
                        useBonus = false;
                    }
                } else {
                    if(rep > 1 && !useBonus){
                        if(profile.daysSinceBonusUsed() >= 1){
                            if(!showedBonusWarning){
                                screen.getPopupStage().usingBonusFreeVersion.open();
                                showedBonusWarning = true;
                            }
                            useBonus = !useBonus;
                        } else {
                            screen.getPopupStage().openPremiumPopup(PopupStage.PremiumContext.BONUS);
                        }
                    } else{
                        if(rep > 1){
                            useBonus = !useBonus;
                        } else {
                            useBonus = false;
                        }
                    }
                }

                // refresh recolours the bonus labels to match the new state.
                refresh();
            }
        });

        bonusTitle = new Label("BONUS", statStyle);
        bonusTable.add(bonusTitle).padLeft(10).padRight(10);
        bonusTable.row();
        bonusTable.add(bonus).padLeft(10).padRight(10);

        left = new TriangleButton(assets);
        left.setDefaultColor(ColourUtils.MENU_ACTIVE);
        left.setDownColor(ColourUtils.MENU_SECONDARY);
        // The left arrow is the same triangle rotated to point the other way.
        left.rotation = 180f;
        right = new TriangleButton(assets);
        right.setDefaultColor(ColourUtils.MENU_ACTIVE);
        right.setDownColor(ColourUtils.MENU_SECONDARY);

        left.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                shiftLevel(false);
                assets.sounds.playSound(assets.sounds.MENU_BACK, Sounds.SoundType.UI, 1f);

                if(upgradeTable.isVisible())
                    setUpgradesOpen(false);
            }
        });

        right.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                System.out.println("RIGHT");
                shiftLevel(true);
                assets.sounds.playSound(assets.sounds.MENU_FORWARD, Sounds.SoundType.UI, 1f);

                if(upgradeTable.isVisible())
                    setUpgradesOpen(false);
            }
        });

        // CONSTRUCT the title table
        Table titleTable = new Table();
        int arrowHeight;
        // Screens narrower than 1100 pixels get shorter arrow buttons.
        if(Gdx.graphics.getWidth() < 1100) arrowHeight = 70;
        else arrowHeight = 100;
        titleTable.add(left).size(50,arrowHeight).pad(20).left();
        titleTable.add(name).expandX();
        titleTable.add(right).size(50,arrowHeight).pad(20).right();

        // CONSTRUCT bottom row table
        Table bottomRowTable = new Table();
        bottomRowTable.add(back).expandX().left().padLeft(20);
        bottomRowTable.add(shopButton).expandX();
        bottomRowTable.add(play).expandX().right().padRight(20);

        // CONSTRUCT full table
        stats = new LevelStats(assets);
        // The root layout has three rows: the title spans two columns, then the info column and
        // map column each take half the width minus padding and border, then the bottom buttons
        // span both.
        add(titleTable).colspan(2).fillX().expandX().top();
        row();
        Table leftTable = new Table();

        float pad = 20;
        float lineWidth = Constants.LINE_THICKNESS + Constants.LINE_OUTLINE;

        descriptionTable = new Table();

        ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle();
        scrollStyle.vScrollKnob = new TextureRegionDrawable(assets.wp).tint(ColourUtils.LEVEL_MAP_TERTIARY);
        scrollStyle.vScrollKnob.setMinWidth(4f);
        scrollStyle.vScroll = new TextureRegionDrawable(assets.wp).tint(ColourUtils.LEVEL_MAP_SECONDARY);
        scrollStyle.vScrollKnob.setMinWidth(4f);
        ScrollPane scroll = new ScrollPane(description, scrollStyle);

        descriptionTable.add(scroll).fill().expand().pad(pad);

        leftTable.add(descriptionTable).fill().expand().padBottom(pad).colspan(2).height(descriptionTable.getHeight());

        leftTable.row();

        Table innerLeftTable = new Table();
        specialsTable = new SpecialsTable(assets, game);

        innerLeftTable.add(stats).fillX().expandX();
        innerLeftTable.row();
        innerLeftTable.add(specialsTable).fillX().expandX().padTop(pad);

        leftTable.add(innerLeftTable).fillX().expandX();
        // Value.percentHeight(1, innerLeftTable) makes the bonus box as tall as the stats and
        // specials stack beside it.
        leftTable.add(bonusTable).padLeft(pad).height(Value.percentHeight(1, innerLeftTable));

        add(leftTable).fill().expand().width(0.5f * getWidth() - pad - lineWidth).padLeft(lineWidth);
        add(mapContainer).fill().expand().width(0.5f * getWidth() - pad - lineWidth).padRight(lineWidth);
        row();
        add(bottomRowTable).colspan(2).fillX().expandX().bottom();

        // Shows the starting text at once instead of typing it out.
        name.skipToTheEnd();
        description.skipToTheEnd();

        // selectVertex(0) runs before enforceDoubleSelecting becomes true, so index 0 is fully
        // selected even though currentIndex may already be 0.
        initialise();
        selectVertex(0);
        enforceDoubleSelecting = true;
        updateLevelAccessibility();
        refresh();
    }

    /**
     * Swaps what mapContainer holds. Hiding mapTable also makes draw skip the map, edges and
     * markers, and disabling touch stops pans while the shop is shown.
     */
    private void setUpgradesOpen(boolean open){
        if(open){
            upgradeTable.open();
            shopButton.setText("STAR MAP");
            mapTable.setTouchable(Touchable.disabled);
            mapTable.setVisible(false);
            mapContainer.clear();
            mapContainer.add(upgradeTable).expand().fill();
            upgradeTable.validate();
            upgradeTable.refresh();
            String shopText = "Please select a special move to purchase.\n\nTap and hold the ship buttons to use it in game.";
            // {SPEED=10} is a TypingLabel token that sets the typing speed for the text after it.
            description.restart("{SPEED=10}" + shopText);
        } else {
            upgradeTable.close();
            shopButton.setText("SHOP");
            mapTable.setTouchable(Touchable.enabled);
            mapTable.setVisible(true);
            mapContainer.clear();
            mapContainer.add(mapTable).expand().fill();
            // Closing the shop brings back the selected level's description.
            description.restart("{SPEED=10}" + vertices.get(currentIndex).info.getDescription());

        }
    }

    /**
     * Recomputes unlocked and selectable for every vertex from the current scores. The walk starts
     * at vertices.first(); each reached vertex becomes selectable and is unlocked unless it is
     * premium in the free version. Its neighbours are only pushed when its score meets its
     * required flow.
     */
    public void updateLevelAccessibility(){
        for(LevelVertex v: graph.getVertices()){
            v.unlocked = false;
            v.selectable = false;
        }

        Queue<LevelVertex> queue = new Queue<LevelVertex>();
        Array<LevelVertex> visited = new Array<LevelVertex>();
        // Queue is used with addFirst and removeFirst, so vertices are taken in last-in, first-out
        // order.
        queue.addFirst(vertices.first());

        while(queue.size != 0){
            LevelVertex vertex = queue.removeFirst();

            if(vertexGame.isFreeVersion() && vertex.info.getLevelName().premium){
                vertex.unlocked = false;
            } else {
                vertex.unlocked = true;
            }

            vertex.selectable = true;
            visited.add(vertex);

            // A premium-locked vertex can still pass access on to its neighbours if its score
            // meets the requirement.
            if(profile.getLevelScores().get(vertex.info.getLevelName()) >= vertex.info.getFlowRequired()){
                for(LevelVertex neighbour: graph.getNeighbors(vertex)){
                    if(!visited.contains(neighbour, true))
                        queue.addFirst(neighbour);
                }
            }
        }

        // Neighbours of unlocked vertices become selectable but stay locked. Example: if the first
        // level needs 10 flow and has 5, only it is unlocked, while its neighbours can be viewed
        // and show LOCKED.
        for(LevelVertex v: graph.getVertices()){
            if(v.unlocked){
                for(LevelVertex neighbour: graph.getNeighbors(v)){
                    neighbour.selectable = true;
                }
            }
        }
    }

    /**
     * Steps one index in the chosen direction, wrapping with modulo, and skips vertices that are
     * not selectable. Example: with 10 vertices, moving right from index 9 tries 0 next. If no
     * other vertex is selectable, the loop comes back to currentIndex and nothing changes.
     */
    private void shiftLevel(boolean right){
        int i = currentIndex + (right ? 1 : -1);

        i = UtilMethods.modulo(i, vertices.size);

        while(i != currentIndex){
            if(vertices.get(i).selectable){
                selectVertex(i);
                break;
            }

            i = i + (right ? 1 : -1);
            i = UtilMethods.modulo(i, vertices.size);
        }
    }

    /**
     * Selecting the already selected index does nothing once enforceDoubleSelecting is set;
     * otherwise the old vertex turns blue and the new one pink.
     */
    private void selectVertex(int newCurrentIndex){
        if(!enforceDoubleSelecting || currentIndex != newCurrentIndex){
            vertices.get(currentIndex).setColor(Color.BLUE);
            currentIndex = newCurrentIndex;
            vertices.get(currentIndex).setColor(Color.PINK);

            name.restart(vertices.get(currentIndex).info.getLevelName().getDisplayName());
            // On screens narrower than 1000 pixels the ROBOT level shows a fixed replacement title
            // instead of its display name.
            if(Gdx.graphics.getWidth() < 1000 && vertices.get(currentIndex).info.getLevelName() == LevelName.ROBOT){
                name.restart("01001001 01001111");
            }
            description.restart("{SPEED=10}" + vertices.get(currentIndex).info.getDescription());
            refresh();
            // Resetting the timer makes act ease the view toward the new vertex.
            lerpTimer = 0;
        }
    }

    /**
     * Accessibility is recomputed first so the play label and stats reflect the latest scores.
     */
    public void refresh(){
        updateLevelAccessibility();

        double required = vertices.get(currentIndex).info.getFlowRequired();
        System.out.println(vertices.get(currentIndex).info.getLevelName());
        double score = vertexGame.getProfileManager().getCurrentProfile().getLevelScores().get(vertices.get(currentIndex).info.getLevelName());
        boolean premiumLocked;

        // Premium levels count as locked in the free version, and LevelStats receives that flag
        // with the required and achieved flow.
        if((vertexGame.isFreeVersion() && vertices.get(currentIndex).info.getLevelName().premium)){
            premiumLocked = true;
        } else {
            premiumLocked = false;
        }

        stats.refresh(required, score,premiumLocked);
        play.setText(vertices.get(currentIndex).unlocked ? "CONNECT" : "LOCKED");
        play.setColor(vertices.get(currentIndex).unlocked ? ColourUtils.LEVEL_MAP_SECONDARY : ColourUtils.MENU_RED);
        double rep = vertexGame.getProfileManager().getCurrentProfile().getReputation();

        // Keeps the bonus off when reputation no longer allows it, even if it was switched on
        // earlier.
        if(rep <= 1){
            useBonus = false;
        }

        if(useBonus){
            bonus.setColor(ColourUtils.LEVEL_MAP_BONUS);
            bonusTitle.setColor(ColourUtils.LEVEL_MAP_BONUS);
        } else {
            bonus.setColor(ColourUtils.GREY);
            bonusTitle.setColor(ColourUtils.GREY);
        }

        if(screen.getPopupStage() != null) upgradeTable.refresh();
        // The multiplier is shown as reputation followed by x; for example 1.5 gives "1.5x".
        bonus.setText(rep + "x");
    }

    @Override
    public void act(float delta){
        super.act(delta);

        // Each frame lerps toward the target with a factor that grows by delta until it reaches 1,
        // which snaps onto the target. Example: at delta 0.016 the first frame moves 1.6% of the
        // remaining distance, and after about one second the view sits on the vertex.
        if(lerpTimer < 1) {
            lerpTimer += delta;
            if (lerpTimer > 1) lerpTimer = 1;
            selectedTranslation.lerp(vertices.get(currentIndex).getMapPosition(), lerpTimer);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        super.draw(batch, parentAlpha);

        float alpha = getColor().a;
        // A fully transparent panel draws nothing beyond what super already drew.
        if(alpha == 0) return;

        if(mapTable.isVisible()){
            // Sprites already batched must be flushed before the scissor test is enabled, or they
            // would be clipped too.
            batch.flush();
            setMapRect();

            // Clip the map drawing to the map area
            Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
            Gdx.gl.glScissor((int) mapScreenRect.x, (int) mapScreenRect.y, (int) mapScreenRect.width, (int) mapScreenRect.height);

            // The map background is the primary colour at a tenth of its strength, with the
            // panel's alpha.
            colour0.set(ColourUtils.LEVEL_MAP_PRIMARY).mul(0.1f);
            colour0.a = alpha;
            batch.setColor(colour0);
            VEC2_4.set(0, 0);
            mapTable.localToStageCoordinates(VEC2_4);
            batch.draw(assets.wp, VEC2_4.x, VEC2_4.y, mapTable.getWidth(), mapTable.getHeight());

            // The offset is half the map size minus selectedTranslation, which puts the selected
            // point at the map centre. Example: a 400x300 map with selectedTranslation (500,200)
            // gives offset (-300,-50), so a vertex at (500,200) appears at (200,150).
            VEC2_1.set(selectedTranslation).sub(0.5f * mapTable.getWidth(), 0.5f * mapTable.getHeight()).scl(-1);

            for(LevelVertex v: graph.getVertices()){
                v.setTranslation(VEC2_1);
            }

            // Stars use the map's stage origin plus the same offset, so they pan together with the
            // vertices.
            VEC2_2.set(0, 0);
            mapTable.localToStageCoordinates(VEC2_2);
            VEC2_2.add(VEC2_1);
            colour0.set(ColourUtils.LEVEL_MAP_PRIMARY);
            colour0.a *= alpha;
            levelMap.drawStars(batch, colour0, assets, VEC2_2);

            colour0.set(ColourUtils.LEVEL_MAP_PRIMARY);
            colour0.a *= alpha;
            colour1.set(ColourUtils.LEVEL_DISABLED);
            colour1.a *= alpha;

            // Each endpoint is the local point (radius, radius) of its vertex in stage
            // coordinates. Both ends locked draws a dotted line in the disabled colour, both
            // unlocked draws a solid line, and one of each draws a dotted line in the primary
            // colour.
            for(Edge<LevelVertex> e : graph.getEdges()){
                VEC2_4.set(e.from.radius, e.from.radius);
                e.from.localToStageCoordinates(VEC2_4);
                VEC2_5.set(e.to.radius, e.to.radius);
                e.to.localToStageCoordinates(VEC2_5);

                if(!e.from.unlocked && !e.to.unlocked)
                    ShapeDrawer.drawDottedLine(batch, assets, colour1, VEC2_4, VEC2_5, Constants.LINE_THICKNESS_THIN, Constants.LINE_THICKNESS_THIN * 2f);
                else if(e.from.unlocked && e.to.unlocked)
                    ShapeDrawer.drawRoundedLine(batch, assets, colour0, VEC2_4, VEC2_5, Constants.LINE_THICKNESS_THIN);
                else
                    ShapeDrawer.drawDottedLine(batch, assets, colour0, VEC2_4, VEC2_5, Constants.LINE_THICKNESS_THIN, Constants.LINE_THICKNESS_THIN * 2f);
            }

            // VEC2_1 is reused here for the selected vertex's point in stage coordinates; the
            // offset it held was already applied to the vertices.
            VEC2_1.set(vertices.get(currentIndex).radius, vertices.get(currentIndex).radius);
            vertices.get(currentIndex).localToStageCoordinates(VEC2_1);


            colour0.set(ColourUtils.LEVEL_MAP_PRIMARY).mul(0.1f);
            colour0.a = alpha;

            int len = vertices.size;

            for(int i = 0; i < len; i++){
                // The last argument tells each vertex whether it is the selected one.
                vertices.get(i).render(batch, alpha, colour0, i == currentIndex);
            }

            float r = vertices.get(currentIndex).radius;
            // The marker orbit radius pulses between 1.4 and 1.8 times the vertex radius; for
            // example, a radius of 20 gives an orbit of 28 to 36.
            r += (0.4f + 0.2f * (1 + MathUtils.sin(5f * MenuScreen.runTime))) * r;
            // The markers turn 50 degrees per unit of runTime.
            float angle = runTime * 50f;

            // The markers and glows fade with the rest of the map.
            colour1.set(ColourUtils.LEVEL_MAP_SECONDARY);
            colour1.a *= alpha;
            // Draws four markers 90 degrees apart. Each has a 160x160 glow centred on it, which is
            // why 80 is subtracted, and a triangle of size 20 turned to the same angle.
            for(int i = 0; i < 4; i++){
                VEC2_2.set(r, 0).setAngle(angle).add(VEC2_1);
                batch.setColor(colour1);
                batch.draw(assets.gameAtlas.findRegion("glow"), VEC2_2.x - 80, VEC2_2.y - 80, 160, 160);
                ShapeDrawer.drawFilledEquilateralTriangle(batch, assets, colour1, VEC2_2, 20f, angle);
                angle += 90f;
            }

            // Flushing before the scissor test is disabled keeps the markers clipped to the map
            // area.
            batch.flush();
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        }

        // Borders are drawn after clipping ends, so they sit on the panel edges without being cut.
        drawBorder(batch, mapContainer, ColourUtils.LEVEL_MAP_PRIMARY, alpha);
        drawBorder(batch, descriptionTable, ColourUtils.LEVEL_MAP_TERTIARY, alpha);
        drawBorder(batch, bonusTable, ColourUtils.LEVEL_MAP_BONUS, alpha);
    }

    /**
     * Draws the outline of an actor's stage bounds, rounded to whole pixels. The line width is the
     * thin line thickness times zoom, and the colour's alpha is scaled by the given alpha.
     */
    private void drawBorder(Batch batch, Actor actor, Color color, float parentAlpha){
        VEC2_5.set(0, 0);
        actor.localToStageCoordinates(VEC2_5);
        colour0.set(color);
        colour0.a *= parentAlpha;
        ShapeDrawer.drawExactRectangle(batch, assets, colour0, Math.round(VEC2_5.x), Math.round(VEC2_5.y), Math.round(actor.getWidth()), Math.round(actor.getHeight()), Math.round(MenuScreen.zoom * Constants.LINE_THICKNESS_THIN));
    }

    /**
     * Converts mapTable's stage bounds into glScissor coordinates. stageToScreenCoordinates gives
     * a Y-down screen point, so it is flipped to the Y-up origin that OpenGL expects, and the size
     * is scaled by invZoom from stage units to pixels.
     */
    void setMapRect(){
        Vector2 v = VEC2_1;
        v.set(0, 0);
        mapTable.localToStageCoordinates(v);
        centreOfMap.set(mapTable.getWidth() * 0.5f, mapTable.getHeight() * 0.5f);
        mapTable.getStage().stageToScreenCoordinates(v);
        v.y = Gdx.graphics.getHeight() - v.y;
        mapScreenRect.set(v.x, v.y, MenuScreen.invZoom * mapTable.getWidth(), MenuScreen.invZoom * mapTable.getHeight());

        // When the shader effects framebuffer is bound, the scissor applies to it, so the
        // rectangle is scaled by the framebuffer-to-screen ratio. Example: a 960-wide buffer on a
        // 1920-wide screen gives xScale 0.5.
        if(assets.shaderEffects.isFboBound()){
            float xScale = (float) assets.shaderEffects.fbo.getWidth() / Gdx.graphics.getWidth();
            float yScale = (float) assets.shaderEffects.fbo.getHeight() / Gdx.graphics.getHeight();

            mapScreenRect.x *= xScale;
            mapScreenRect.width *= xScale;

            mapScreenRect.y *= yScale;
            mapScreenRect.height *= yScale;
        }

        // reduce by line thickness
        mapScreenRect.x += 3;
        mapScreenRect.width -= 6;

        mapScreenRect.y += 3;
        mapScreenRect.height -= 6;
    }

    public Array<LevelVertex> getVertices(){
        return vertices;
    }

    @Override
    public float getCameraBorder() {
        return 0.01f;
    }

    @Override
    public void dispose(){
    }

    public boolean isUseBonus() {
        return useBonus;
    }

    public void setUseBonus(boolean useBonus) {
        this.useBonus = useBonus;
    }
}
