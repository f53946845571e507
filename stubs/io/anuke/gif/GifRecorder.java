package io.anuke.gif;

/**
 * Stand-in for an outside GIF recorder that cannot be had here. VertexColourGame declares a
 * field of this type and never calls it, so the class is empty.
 */
public class GifRecorder {
}
