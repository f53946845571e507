/*
 * Builds the menu as a directed graph of MenuVertex actors inside this Group, lays them out around
 * the title with a breadth-first pass, and drives navigation by activating one vertex with its
 * neighbours and moving the camera onto them. The constructor's order matters: create every vertex
 * with empty in/out arrays, add the hardcoded edges, pin the title at the origin, run
 * layoutVertices, select the title, then give the leaf action vertices their own click listeners.
 * Clicks, fling gestures and the public goTo methods all end in setActive, which updates
 * selectedNode; the click and fling handlers read selectedNode to decide where to go next.
 */
package com.velveza.vanishingtransmission.menu.graph;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Queue;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds.SoundType;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.menu.MenuScreen;
import com.velveza.vanishingtransmission.menu.MenuStage;
import com.velveza.vanishingtransmission.menu.graph.levelselector.LevelSelector;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.TextUtils;
import com.velveza.vanishingtransmission.utils.graphics.GraphCamera;

import edu.uci.ics.jung.graph.DirectedSparseGraph;

import java.util.Collection;

/**
 * Group of connected menu buttons. Defines the layout of the menu.
 * Keeps track of the selected vertex and activates its neighbours.
 */
public class MenuButtonGroup extends Group
{
	/**
	 * Vertex last passed to setActive; the shared click listener compares against it to step back
	 * to the parent, and fling measures swipes from it.
	 */
	MenuVertex selectedNode;
	
	VertexColourGame game;
	MenuStage stage;
	
	/**
	 * Keyed by the entries of names plus "about_text", "license_text", "settings_panel",
	 * "level_selector" and "title"; the constructor's get calls rely on exactly these keys.
	 */
	OrderedMap<String, MenuVertex> vertexMap;
	GraphCamera camera;
	
	/**
	 * Edges point from parent to child; a vertex's out-edge count decides whether clicks and
	 * flings can select it.
	 */
	private DirectedSparseGraph<MenuVertex,MenuEdge> graph;
	
	final LevelSelector levelSelector;
	public final MenuVertex title;
	
	public MenuButtonGroup (Assets assets, VertexColourGame game, MenuStage stage, MenuScreen screen)
	{
		String[] names = new String[] {"play", "continue", "quit", "quit_confirm", "options", "information", "game", "about", "view intro", "license", "settings", "premium"};
		this.game = game;
		this.stage = stage;
		
		ObjectMap<String, String> displayNames = new ObjectMap<String, String>();
		displayNames.put("quit_confirm", "confirm");
		vertexMap = new OrderedMap<String, MenuVertex>();
		camera = stage.getCamera();

		// Shared by every vertex built from names and by the title. A click on a vertex with
		// children selects it; a click on the already selected vertex selects the source of its
		// first in-edge. Each vertex gets at most one in-edge in the layout below, so this is its
		// parent, and the title, having none, stays selected.
		final ClickListener clickListener = new ClickListener()
		{
			@Override
			public void clicked (InputEvent event, float x, float y)
			{
				if (event.getListenerActor() instanceof MenuVertex)
				{
					MenuVertex v = (MenuVertex)event.getListenerActor();
					System.out.println("click " + v);
					/** Vertices without children don't react to this listener. */
					if (graph.getOutEdges(v).size() != 0)
					{
						if (v == selectedNode)
						{
							for (MenuEdge e : graph.getInEdges(v))
							{
								setActive(e.from);
								assets.sounds.playSound(assets.sounds.MENU_DESELECT, SoundType.UI, 1f);
								break;
							}
						}
						else
						{
							setActive(v);
							assets.sounds.playSound(assets.sounds.MENU_SELECT, SoundType.UI, 1f);
						}
						
						event.handle();
					}
				}
			}
		};
		
		LabelStyle style = new LabelStyle();
		style.font = assets.fonts.orbitron_medium;
		style.fontColor = ColourUtils.MENU_ACTIVE;
		graph = new DirectedSparseGraph<MenuVertex, MenuEdge>();
		
		// Per-vertex edge lists keyed by id, filled in the same order as the addNeighboursToArrays
		// calls; layoutVertices reads these instead of the graph so that edge order fixes each
		// child's position. Every vertex needs entries here before any edge touching it is added,
		// or in.get returns null.
		IntMap<Array<MenuEdge>> in = new IntMap<Array<MenuEdge>>();
		IntMap<Array<MenuEdge>> out = new IntMap<Array<MenuEdge>>();
		
		int i = 0, namesLen = names.length;
		for (i = 0; i < namesLen; i++)
		{
			// The display text is the override when present, else the name uppercased, so
			// "quit_confirm" shows "CONFIRM" and "view intro" shows "VIEW INTRO".
			String display = displayNames.containsKey(names[i]) ?
					displayNames.get(names[i]).toUpperCase()
					: names[i].toUpperCase();
			
			Label label = new Label(display, style);
			label.setAlignment(Align.center);
			MenuVertex v = new MenuVertex(assets);
			
			initialiseInteriorVertex(v, names[i], label);
			v.addListener(clickListener);
			vertexMap.put(names[i], v);
			in.put(v.id, new Array<MenuEdge>());
			out.put(v.id, new Array<MenuEdge>());
		}
		
		// Half the screen size: each text line wraps to width w and the scroll pane shows a w by h
		// window.
		float w = 0.5f * Gdx.app.getGraphics().getWidth();
		float h = 0.5f * Gdx.app.getGraphics().getHeight();
		
		MenuVertex about = new MenuVertex(assets);
		LabelStyle aboutStyle = new LabelStyle(assets.fonts.orbitron_small, ColourUtils.MENU_SECONDARY);
		about.setColor(ColourUtils.MENU_ACTIVE);
		
		Table innerTable = new Table();
		Table outerTable = new Table();
		
		String[] aboutText = Gdx.files.internal("about.txt").readString().split("\n");
		
		/** Get each individual line from the about.txt file and put it into a separate label, to preserve newlines. */
		for (i = 0; i < aboutText.length; i++)
		{
			Label aboutLabel = new Label(aboutText[i], aboutStyle);
			aboutLabel.setWrap(true);
			innerTable.add(aboutLabel).width(w);
			
			// Rows are only started between lines, so no empty row follows the last label.
			if (i < aboutText.length - 1)
			{
				innerTable.row();
			}
		}
		
		ScrollPane scrollPane = new ScrollPane(innerTable);
		outerTable.add(scrollPane).height(h).width(w);
		
		about.add(outerTable);
		// The panel is 20 pixels larger than its scroll pane in each dimension.
		about.setSize(w+20, h+20);
		about.initialise();
		addActor(about);
		about.setName("about_text");
		vertexMap.put("about_text", about);
		// The text panels repeat the steps of initialiseVertex by hand, keeping the size set above
		// instead of one derived from a label.
		graph.addVertex(about);
		
		in.put(about.id, new Array<MenuEdge>());
		out.put(about.id, new Array<MenuEdge>());		
		
		MenuVertex license = new MenuVertex(assets);
		license.setColor(ColourUtils.MENU_ACTIVE);
		Table licenseInnerTable = new Table();
		Table licenseOuterTable = new Table();
		String[] licenseText = Gdx.files.internal("jung_license.txt").readString().split("\n");
		
		/** Get each individual line from the jung_license.txt file and put it into a separate label, to preserve newlines. */
		for (i = 0; i < licenseText.length; i++)
		{
			Label licenseLabel = new Label(licenseText[i], aboutStyle);
			licenseLabel.setWrap(true);
			licenseInnerTable.add(licenseLabel).width(w);
			
			if (i < licenseText.length - 1)
			{
				licenseInnerTable.row();
			}
		}
		
		ScrollPane licenseScrollPane = new ScrollPane(licenseInnerTable);
		licenseOuterTable.add(licenseScrollPane).height(h).width(w);
		
		license.add(licenseOuterTable);
		license.setSize(w+20, h+20);
		license.initialise();
		addActor(license);
		license.setName("license_text");
		vertexMap.put("license_text", license);
		graph.addVertex(license);
		
		in.put(license.id, new Array<MenuEdge>());
		out.put(license.id, new Array<MenuEdge>());
		
		MenuVertex settingsPanel = new SettingsPanel(assets, screen);
		addActor(settingsPanel);
		initialiseVertex(settingsPanel, "settings_panel");
		vertexMap.put("settings_panel", settingsPanel);
		in.put(settingsPanel.id, new Array<MenuEdge>());
		out.put(settingsPanel.id, new Array<MenuEdge>());

		levelSelector = new LevelSelector(assets, screen, game, this);
		initialiseVertex(levelSelector, "level_selector");
		vertexMap.put("level_selector", levelSelector);
		in.put(levelSelector.id, new Array<MenuEdge>());
		out.put(levelSelector.id, new Array<MenuEdge>());
		
		title = new TitleVertex(assets);
		LabelStyle titleStyle = new LabelStyle(assets.fonts.orbitron_large, ColourUtils.TITLE);
		Label titleLabel = new Label(TextUtils.TITLE, titleStyle);
		titleLabel.setAlignment(Align.center);
		initialiseInteriorVertex(title, "title", titleLabel);
		title.addListener(clickListener);
		vertexMap.put("title", title);
		in.put(title.id, new Array<MenuEdge>());
		out.put(title.id, new Array<MenuEdge>());
		
		vertexMap.get("play").disableGlitch = true;
		vertexMap.get("level_selector").disableGlitch = true;
		vertexMap.get("about_text").disableGlitch = true;
		vertexMap.get("license_text").disableGlitch = true;
		vertexMap.get("about").disableGlitch = true;
		
		//Graph layout is hardcoded.		
		addNeighboursToArrays(vertexMap.get("title"), vertexMap.get("play"), in, out);
		// Edge order matters: the title's children are added as play, continue, options, and
		// layoutVertices places them right, up and left in that order.
		addNeighboursToArrays(vertexMap.get("title"), vertexMap.get("continue"), in, out);
		addNeighboursToArrays(vertexMap.get("title"), vertexMap.get("options"), in, out);
		addNeighboursToArrays(vertexMap.get("options"), vertexMap.get("quit"), in, out);
		addNeighboursToArrays(vertexMap.get("quit"), vertexMap.get("quit_confirm"), in, out);
		addNeighboursToArrays(vertexMap.get("options"), vertexMap.get("game"), in, out);
		addNeighboursToArrays(vertexMap.get("game"), vertexMap.get("view intro"), in, out);
		addNeighboursToArrays(vertexMap.get("game"), vertexMap.get("information"), in, out);
		addNeighboursToArrays(vertexMap.get("game"), vertexMap.get("premium"), in, out);
		addNeighboursToArrays(vertexMap.get("information"), vertexMap.get("about"), in, out);
		addNeighboursToArrays(vertexMap.get("about"), vertexMap.get("about_text"), in, out);
		addNeighboursToArrays(vertexMap.get("information"), vertexMap.get("license"), in, out);
		addNeighboursToArrays(vertexMap.get("license"), vertexMap.get("license_text"), in, out);
		addNeighboursToArrays(vertexMap.get("options"), vertexMap.get("settings"), in, out);
		addNeighboursToArrays(vertexMap.get("settings"), vertexMap.get("settings_panel"), in, out);
		addNeighboursToArrays(vertexMap.get("play"), vertexMap.get("level_selector"), in, out);
		
		// Every other position is derived from parent centres during layout, so the root must be
		// placed first.
		vertexMap.get("title").setCentre(0, 0);
		
		layoutVertices(vertexMap.get("title"), in, out);
		// Selecting the title now marks it and its children active and frames them with the
		// camera.
		setActive(vertexMap.get("title"));

		// clearListeners drops the shared click listener; these four vertices have no children, so
		// instead of navigating they run a single action.
		vertexMap.get("quit_confirm").clearListeners();
		vertexMap.get("quit_confirm").addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Gdx.app.exit();
			}
		});
		
		vertexMap.get("view intro").clearListeners();
		vertexMap.get("view intro").addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				screen.getStage().lerpBetweenZooms(true, 1f);
				screen.getIntroStage().reset();
			}
		});
		
		vertexMap.get("continue").clearListeners();
		vertexMap.get("continue").addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				assets.sounds.playSound(assets.sounds.MENU_FORWARD, SoundType.UI, 1f);
				game.continueGame();
			}
		});
		
		vertexMap.get("premium").clearListeners();
		vertexMap.get("premium").addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				screen.getPopupStage().openBuyPremium();
			}
		});
	}
	
	/** Refresh the level selector. */
	public void refresh()
	{
		levelSelector.refresh();
	}
	
	/**
	 * Sizes a label vertex to its label plus padding that grows with screen width, then rounds
	 * each dimension up to an even number so half of it is a whole number. Example on an
	 * 1100-pixel screen: label width 123.4 gives round(163.4) = 163, bumped to 164; label height
	 * 30 gives 38, already even.
	 */
	private void initialiseInteriorVertex(MenuVertex v, String name, Label label)
	{
		v.setLabel(label);
		
		int w, h;
		if (Gdx.graphics.getWidth() < 1000)
		{
			w = 4; h = 2;
		}
		else if (Gdx.graphics.getWidth() < 1200)
		{
			w = 40; h = 8;
		}
		else
		{
			w = 80; h = 16;
		}
		
		int width = Math.round(label.getWidth() + w);
		int height = Math.round(v.getLabelHeight() + h);
		width += (width % 2);
		height += (height % 2);
		v.setSize(width, height);
		
		initialiseVertex(v, name);
	}
	
	/**
	 * Registers the vertex in the graph and in this Group and sets its name and colour before
	 * initialise is called.
	 */
	private void initialiseVertex(MenuVertex v, String name)
	{
		graph.addVertex(v);
		addActor(v);
		v.setName(name);
		v.setColor(ColourUtils.MENU_ACTIVE);
		v.initialise();
	}
	
	/**
	 * One edge object is shared by both arrays and the graph, so the start and end points written
	 * by layoutVertices are the ones later read from the graph by fling.
	 */
	private void addNeighboursToArrays(MenuVertex from, MenuVertex to, IntMap<Array<MenuEdge>> in, IntMap<Array<MenuEdge>> out)
	{
        MenuEdge e = new MenuEdge(from, to);
        in.get(to.id).add(e);
        out.get(from.id).add(e);
		graph.addEdge(e, from, to);
	}

	/** Go to the title vertex at the default speed. */
	public void goToTitleVertex()
	{
		goToTitleVertex(Constants.CAMERA_LERP_SPEED);
	}
	
	public void goToTitleVertex(float speed)
	{
		setActive(title, speed);
	}

	/**
	 * Selecting "play" takes the branch in setActive that frames the level selector instead of the
	 * play vertex.
	 */
	public void goToLevelSelector(float speed)
	{
		setActive(vertexMap.get("play"), speed);
	}
	
	void setActive(MenuVertex v)
	{
		setActive(v, Constants.CAMERA_LERP_SPEED);
	}
	
	/**
	 * Makes v the selected vertex and marks it, its parents and its children active, except
	 * "continue" when there is no game screen, no game, or the game is won. The camera then lerps
	 * to frame v and all its children; on the title, continue is left out of the frame, and on
	 * play only the level selector is framed while the stats display is switched off.
	 */
	public void setActive(MenuVertex v, float speed)
	{
		inactivateAll();
			
		Array<Vertex> neighbours = new Array<Vertex>();
		v.setActive(true);
		selectedNode = v;
		neighbours.clear();
		neighbours.add(v);
		Collection<MenuEdge> edges = graph.getOutEdges(v);

		for (MenuEdge e : edges)
		{
			neighbours.add(e.to);
			/** Don't make the continue button active unless there is an ongoing, unfinished game. */
			
			if (e.to.getName().equals("continue") && (game.getGameScreen() == null || game.getGameScreen().getGame() == null
					|| game.getGameScreen().getGame().isWon()))
			{
				continue;
			}
			// Reached only when the target is not "continue" or a game is unfinished; continue was
			// still added to neighbours above, so it can be framed while inactive.
			e.to.setActive(true);
		}
		
		edges = graph.getInEdges(v);
		for (MenuEdge e : edges)
		{
			// Parents are activated too, so moving back up is always available on screen.
			e.from.setActive(true);
		}
		
		if (v.getName().equals("title"))
		{
			neighbours.removeValue(vertexMap.get("continue"), true);
		}
		else
		{
			// Any selection other than the title clears the current profile's new flag.
			game.getProfileManager().getCurrentProfile().setNew(false);
		}
		
		/** On the play vertex, focus on the level selector and don't show menu statistics. */
		if (v.getName().equals("play"))
		{
			neighbours.clear();
			neighbours.add(levelSelector);
			camera.lerpTo(neighbours, speed, 1f);
			if (stage.getStats() != null) stage.getStats().setOn(false, speed);
		}
		else
		{
			if (stage.getStats() != null) stage.getStats().setOn(true, speed);
			camera.lerpTo(neighbours, speed, 1f);
			System.out.println("Neighbours " + neighbours);
		}
	}
	
	/** Set all vertices in the graph inactive, but do not disable any. */
	void inactivateAll()
	{
		Collection<MenuVertex> vertices = graph.getVertices();
		
		for (MenuVertex v : vertices)
		{
			v.setActive(false);
		}
	}
	
	/**
	 * Turns a swipe into a step along an edge of the selected vertex, testing parents before
	 * children. Does nothing while the level selector is active.
	 */
	public void fling(float velocityX, float velocityY)
	{
		/** Can't fling vertices while level select is up. */
		if (levelSelector.active) return;
		
		// Shared scratch vectors from Calc; both are overwritten on every call.
		Vector2 fling = Calc.VEC2_1, edgeVec = Calc.VEC2_2;
		fling.set(velocityX, velocityY);
		// The vertical component is negated before it is compared with the edge vectors.
		fling.y = -fling.y;
		float angle;
		
		if (selectedNode != null)
		{
			for (MenuEdge e : graph.getInEdges(selectedNode))
			{
				// For the in-edge, end minus start points from the parent toward the selected
				// vertex; a swipe within 20 degrees of that direction selects the parent.
				// Vector2.angle(reference) is a signed angle in degrees from -180 to 180.
				edgeVec.set(e.getEnd()).sub(e.getStart());
				angle = edgeVec.angle(fling);
				MenuVertex to = e.from;
				
				if (angle > -20f && angle < 20f)
				{
					setActive(to);
					return;
				}
			}
			
			for (MenuEdge e : graph.getOutEdges(selectedNode))
			{
				// Here start minus end points from the child back toward the selected vertex, so
				// swiping against the child's direction pulls it in: a child directly to the right
				// is chosen by a leftward swipe, and only if that child has children itself.
				edgeVec.set(e.getStart()).sub(e.getEnd());
				angle = edgeVec.angle(fling);
				MenuVertex to = e.to;
				
				if (angle > -20f && angle < 20f && graph.getOutEdges(to).size() != 0)
				{
					setActive(to);
					return;
				}
			}
		}
	}
	
	/**Adjust positions of the vertices. */
	void layoutVertices(MenuVertex vertex, IntMap<Array<MenuEdge>> in, IntMap<Array<MenuEdge>> out)
	{
		// Breadth-first from the given root; visited stops a vertex from being placed twice. Each
		// vertex is processed after its parent, so its in-edge already has start and end points
		// from which to take its outgoing direction.
		Array<MenuVertex> visited = new Array<MenuVertex>();
		Queue<MenuVertex> queue = new Queue<MenuVertex>();
		Vector2 vec = new Vector2(Constants.MENU_ITEM_DISTANCE, 0);
        
        visited.add(vertex);
		queue.addFirst(vertex);
		
		/**Instead of recursing for this algorithm, use a queue to do a breadth first search. */
		
		boolean first = true;
			
		while (queue.size != 0)
		{
			MenuVertex v = queue.removeFirst();
			Array<MenuEdge> edges = in.get(v.id);
			
			//Continue in the direction of the last incoming edge.
			if (edges.size > 0)
			{
				for (MenuEdge e : edges)
				{
					// Only the last in-edge survives this loop; its direction, rescaled to 100 for
					// play or MENU_ITEM_DISTANCE otherwise, becomes the axis for the children's
					// fan.
					vec.set(e.getEnd().x - e.getStart().x, e.getEnd().y - e.getStart().y);
					
					if (v.getName().equals("play"))
					{
						vec.setLength(100);
					}
					else
					{
						vec.setLength(Constants.MENU_ITEM_DISTANCE);
					}
				}
			}
			
			edges = out.get(v.id);
			float titleVertexEdgeLength = 0;
			
			// Only for the root: finds the widest child other than continue, which sets how far
			// play and options sit from the title.
			if (first)
			{
				for (MenuEdge e : edges)
				{
					if (e.to.getName().equals("continue")) continue;
					if (e.to.getWidth() > titleVertexEdgeLength) titleVertexEdgeLength = e.to.getWidth();
				}
			}
			
			// Non-root children fan across MENU_ITEM_ANGLE times (count - 1) degrees centred on
			// the axis; with three children the first is at -MENU_ITEM_ANGLE, the middle straight
			// ahead and the last at +MENU_ITEM_ANGLE. The root's 90 is never used, because it
			// rotates by 0.
			float totalAngle = (first ? 90f : Constants.MENU_ITEM_ANGLE * (edges.size - 1));
			
			Vector2 end = new Vector2(v.getCentre().add(vec));
			// For non-root vertices this boundary point is the shared start of every outgoing
			// edge.
			Vector2 start = new Vector2(v.getClosestBoundaryPoint(end));
			
			vec.rotate(first ? 0f : -(totalAngle/2f));

			for (MenuEdge e : edges)
			{
				if (!visited.contains(e.to, true))
				{
					visited.add(e.to);
					queue.addLast(e.to);
					
					if (first)
					{
						// At the root vec starts along +x and turns 90 degrees after each child.
						// Continue sits at (title height + continue height) / 2 from the title's
						// boundary; the others at 50 + widest - own width / 2, so with widest 200
						// and play width 120 play is 190 beyond the boundary.
						if (e.to.getName().equals("continue"))
						{
							float height = vertexMap.get("continue").getHeight();
							vec.setLength((vertexMap.get("title").getHeight() + height) * 0.5f);
						}
						else
						{
							vec.setLength(50 + titleVertexEdgeLength - e.to.getWidth() * 0.5f);
						}
						
						end.set(v.getCentre()).add(vec);
						start.set(v.getClosestBoundaryPoint(end));
						e.to.setCentre(start.x + vec.x, start.y + vec.y);
						vec.rotate(90f);
						e.getEnd().set(e.to.getClosestBoundaryPoint(v.getCentre()));
					}
					else
					{
						// The child's centre is placed at start + vec, then pushed outward by the
						// offset from that centre to its boundary point nearest start, so its near
						// edge, not its centre, ends up about the length of vec from start.
						Vector2 vecTo = new Vector2(start.x + vec.x, start.y + vec.y);
						e.to.setCentre(vecTo);
						Vector2 closest = e.to.getClosestBoundaryPoint(start);
						Vector2 diff = new Vector2(vecTo).sub(closest);
						vecTo.add(diff);
						
						e.to.setCentre(vecTo);
						vec.rotate(Constants.MENU_ITEM_ANGLE);
						// The edge ends on the child's boundary point nearest the parent's centre,
						// and its start is set just below to the parent's boundary point.
						e.getEnd().set(e.to.getClosestBoundaryPoint(v.getCentre()));
					}
					
					e.getStart().set(start);
				}
			}
			
			// The root-only spacing and angles apply to the first vertex dequeued alone.
			first = false;
		}
	}
	
	public DirectedSparseGraph<MenuVertex, MenuEdge> getGraph()
	{
		return graph;
	}
	
	public MenuVertex getSelectedNode ()
	{
		return selectedNode;
	}
	
	public LevelSelector getLevelSelector()
	{
		return levelSelector;
	}
}
