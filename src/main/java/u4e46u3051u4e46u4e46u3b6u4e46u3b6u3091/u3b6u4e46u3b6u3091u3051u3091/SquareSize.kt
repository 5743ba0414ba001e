package u4e46u3051u4e46u4e46u3b6u4e46u3b6u3091.u3b6u4e46u3b6u3091u3051u3091

/** Sizes for the layouts that measure themselves square. */
object SquareSize {
    /** The side of the square that holds a [width] by [height] view: the larger of the two. */
    fun side(width: Int, height: Int): Int = maxOf(width, height)
}
