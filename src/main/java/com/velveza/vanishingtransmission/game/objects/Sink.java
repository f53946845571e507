/*
 * Draws a planet as a spinning wireframe cube with green-filled faces. initialise builds eight
 * shared corner vectors and six faces that reference them. act turns those corners in place at
 * rates driven by the game's intro and flow percentages, then copies their x and y into each
 * face's polygon. render sorts the faces by the z of their outward normals, then draws fills,
 * outlines and coloured edges projected onto x and y around the planet centre. Both act and render
 * use the vertices and faces that initialise creates.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

import java.util.Comparator;

public class Sink extends Planet
{
    TextureRegion background, nodes;
    /**
     * Cube corners indexed [x bit][y bit][z bit]. Each Face holds references to these same
     * objects, so rotating a corner here moves it in every face that shares it.
     */
    Vector3[][][] vertices;
    float size = Constants.SIZE * 6f;
    float rotationSpeedX = 5f;
    float rotationSpeedY = 17f;
    float rotationSpeedZ = 3f;

    float octSize = 6f;
    float octRotationSpeedY = 27f;
    float octRotationSpeedZ = 3f;

    /**
     * render re-sorts this array every frame, so an index does not name a fixed side of the cube.
     */
    Array<Face> faces = new Array<>(6);

    public Sink(int id, PlanetInfo info)
    {
        super(id, info);
    }

    @Override
    public void initialise(final MainGame game)
    {
        super.initialise(game);
        setColor(Color.PINK);
        vertices = new Vector3[2][2][2];
        for (int i = 0; i < 8; i++)
        {
            // Bits 2, 1 and 0 of i give the x, y and z corner coordinates. For i = 5 (binary 101)
            // that is (1, 0, 1), which the next two lines turn into (size/2, -size/2, size/2),
            // centring the cube on the origin.
            Vector3 v = new Vector3(getBit(i, 2), getBit(i, 1), getBit(i, 0));
            v.scl(size);
            v.sub(0.5f*size);
            // After tilting 30 degrees about x and then about y, every face normal has a nonzero
            // z, so no face starts edge-on.
            v.rotate(30f, 1, 0, 0);
            v.rotate(30f, 0, 1, 0);
            vertices[getBit(i, 2)][getBit(i, 1)][getBit(i, 0)] = v;
        }
        for (int i = 0; i < 6; i++)
        {
            // The eight zeroed floats hold four projected corners, which Face.update fills in.
            // Triangles 0-2-3 and 0-1-3 split the quad along the diagonal from corner 0 to corner
            // 3.
            PolygonRegion polyRegion = new PolygonRegion(assets.wp, new float[8], new short[]
            {0, 2, 3, 0, 1, 3});
            Face face = new Face();
            face.region = polyRegion;
            faces.add(face);
            // On faces 1, 2 and 5, the cross product of the listed edges points into the cube, so
            // normalZ negates it. On the three faces flagged here it already points outward.
            if (i == 0 || i == 3 || i == 4)
                face.orientation = true;
        }
        //FRONT
        for (int i = 0; i < 2; i++)
        {
            Face face = faces.get(i);
            face.vertices = new Vector3[4];
            for (int v = 0; v < 4; v++)
            {
                // Corner v = 0..3 maps to (x, y) = (0,0), (0,1), (1,0), (1,1) with z fixed at i.
                // The two loops below use the same pattern with y fixed and then x fixed.
                face.vertices[v] = vertices[getBit(v, 1)][getBit(v, 0)][i];
            }
        }
        //SIDES
        for (int i = 0; i < 2; i++)
        {
            Face face = faces.get(i + 2);
            face.vertices = new Vector3[4];
            for (int v = 0; v < 4; v++)
            {
                face.vertices[v] = vertices[getBit(v, 1)][i][getBit(v, 0)];
            }
        }
        //TOP & BOTTOM
        for (int i = 0; i < 2; i++)
        {
            Face face = faces.get(i + 4);
            face.vertices = new Vector3[4];
            for (int v = 0; v < 4; v++)
            {
                face.vertices[v] = vertices[i][getBit(v, 1)][getBit(v, 0)];
            }
        }
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        for (int i = 0; i < 8; i++)
        {
            // Rotations compound on the stored vectors each frame, in degrees scaled by delta.
            // With intro 1 and flow 0 the cube turns 5, 17 and 3 degrees per second about x, y and
            // z. Each unit of flow adds 51 degrees per second about y and 3 about z. With both at
            // 0 the cube is still.
            vertices[getBit(i, 2)][getBit(i, 1)][getBit(i, 0)].rotate(game.getIntroPercentage() * rotationSpeedX * delta, 1f, 0f, 0f);
            vertices[getBit(i, 2)][getBit(i, 1)][getBit(i, 0)].rotate((game.getIntroPercentage() + game.getFlowPercentage() * 3f) * rotationSpeedY * delta, 0f, 1f, 0f);
            vertices[getBit(i, 2)][getBit(i, 1)][getBit(i, 0)].rotate((game.getIntroPercentage() + game.getFlowPercentage()) * rotationSpeedZ * delta, 0f, 0f, 1f);
        }
        // This must follow the rotations so the polygons drawn this frame match the new corner
        // positions.
        for (Face face : faces)
        {
            face.update();
        }
    }

    @Override
    public void render(Batch batch, float parentAlpha)
    {
        // Drawing PolygonRegions needs a PolygonSpriteBatch, so any other Batch fails this cast.
        PolygonSpriteBatch polyBatch = (PolygonSpriteBatch) batch;

        polyBatch.setColor(Color.BLACK);

        float width = Constants.LINE_THICKNESS * GameScreen.zoom;
        float outlineWidth = ( Constants.LINE_THICKNESS + Constants.LINE_OUTLINE ) * GameScreen.zoom;

        // Faces with a negative normal z sort first and those with a positive z last. While no
        // face is edge-on, a cube has three of each, so indices 0-2 hold one group and 3-5 the
        // other.
        faces.sort(faceComparator);
        polyBatch.setColor(Color.GREEN);

        for (Face face : faces)
        {
            polyBatch.draw(face.region, getCentreX(), getCentreY());
        }

        polyBatch.setColor(Color.BLACK);

        // Each group gets its wider outline first and then its coloured lines, and the 0-2 group
        // is drawn before the 3-5 group. The later group's edges therefore cover the earlier
        // group's where they cross.
        for (int i = 0; i < 3; i++)
        {
            faces.get(i).drawEdges(batch, ColourUtils.OUTLINE, outlineWidth);
            for (Vector3 v : faces.get(i).vertices)
            {
                // Centres a disc as wide as the stroke on each corner, rounding the joints where
                // edges meet.
                batch.draw(assets.circle_large, v.x + getCentreX() - 0.5f * outlineWidth, v.y + getCentreY() - 0.5f * outlineWidth, outlineWidth, outlineWidth);
            }
        }

        polyBatch.setColor(getColor());

        for (int i = 0; i < 3; i++)
        {
            faces.get(i).drawEdges(batch, getColor(), width);
            for (Vector3 v : faces.get(i).vertices)
            {
                batch.draw(assets.circle_large, v.x + getCentreX() - 0.5f * width, v.y + getCentreY() - 0.5f * width, width, width);
            }
        }

        polyBatch.setColor(Color.BLACK);

        for (int i = 3; i < 6; i++)
        {
            faces.get(i).drawEdges(batch, ColourUtils.OUTLINE, outlineWidth);
            for (Vector3 v : faces.get(i).vertices)
            {
                batch.draw(assets.circle_large, v.x + getCentreX() - 0.5f * outlineWidth, v.y + getCentreY() - 0.5f * outlineWidth, outlineWidth, outlineWidth);
            }
        }

        polyBatch.setColor(getColor());

        for (int i = 3; i < 6; i++)
        {
            faces.get(i).drawEdges(batch, getColor(), width);

            for (Vector3 v : faces.get(i).vertices)
            {
                batch.draw(assets.circle_large, v.x + getCentreX() - 0.5f * width, v.y + getCentreY() - 0.5f * width, width, width);
            }
        }
    }

    /**
     * Shifts cube-relative points by the planet centre into the shared Calc scratch vectors before
     * drawing the line.
     */
    private void drawEdge(Batch batch, Vector3 v1, Vector3 v2, Color color, float thickness)
    {
        Calc.VEC2_1.set(v1.x + getCentreX(), v1.y + getCentreY());
        Calc.VEC2_2.set(v2.x + getCentreX(), v2.y + getCentreY());
        ShapeDrawer.drawLine(batch, assets, color, Calc.VEC2_1, Calc.VEC2_2, thickness);
    }

    private void drawEdge(Batch batch, float x1, float y1, float x2, float y2, Color color, float thickness)
    {
        Calc.VEC2_1.set(getCentreX() + x1, getCentreY() + y1);
        Calc.VEC2_2.set(getCentreX() + x2, getCentreY() + y2);
        ShapeDrawer.drawLine(batch, assets, color, Calc.VEC2_1, Calc.VEC2_2, thickness);
    }

    private class Face
    {
        PolygonRegion region;
        Vector3[] vertices;
        boolean orientation;
        /**
         * Visiting corners 0, 1, 3, 2 makes consecutive pairs trace the quad's perimeter rather
         * than its diagonal.
         */
        short[] order = {0, 1, 3, 2};

        void update()
        {
            // Writes x and y into the region's vertex array in place and drops z. The region draws
            // these as offsets from the position given at draw time.
            float[] verts = region.getVertices();
            for (int i = 0; i < 4; i++)
            {
                verts[i * 2] = vertices[i].x;
                verts[i * 2 + 1] = vertices[i].y;
            }
        }

        void drawEdges(Batch batch, Color color, float thickness)
        {
            for (int v = 0; v < 4; v++)
            {
                short first = order[v];
                short second = order[(v + 1) % 4];
                Calc.VEC2_1.set(vertices[first].x + getCentreX(), vertices[first].y + getCentreY());
                Calc.VEC2_2.set(vertices[second].x + getCentreX(), vertices[second].y + getCentreY());
                ShapeDrawer.drawLine(batch, assets, color, Calc.VEC2_1, Calc.VEC2_2, thickness);
            }
        }

        float normalZ()
        {
            float ux = vertices[1].x - vertices[0].x;
            float uy = vertices[1].y - vertices[0].y;

            float vx = vertices[2].x - vertices[0].x;
            float vy = vertices[2].y - vertices[0].y;

            // The z of the cross product of edges 0-1 and 0-2 uses only x and y, so it equals the
            // face normal's z times the squared edge length. The orientation flag makes its sign
            // match the outward normal.
            return ( orientation? 1 : -1 ) * ( ux * vy - uy * vx);
        }
    }

    Comparator<Face> faceComparator = new Comparator<Face>()
    {
        @Override
        public int compare(Face f1, Face f2)
        {
            // A positive face sorts after a negative one, and every other pair compares equal.
            if (f1.normalZ() > 0 && f2.normalZ() < 0)
                return 1;
            if (f2.normalZ() > 0 && f1.normalZ() < 0)
                return -1;
            return 0;
        }
    };

    int getBit(int x, int d)
    {
        // Example: getBit(6, 1) = (6 >> 1) & 1 = 1.
        return ( x >> d ) & 1;
    }
}
