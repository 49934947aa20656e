package app.motion

/**
 * Immutable 2D Velocity data object representing pixels per second.
 *
 * @property packedValue Internal Long value where upper 32 bits hold x (Float bits) and lower 32 bits hold y (Float bits).
 */
@JvmInline
value class Velocity(private val packedValue: Long) {

    public fun copy(x: Float = this.x, y: Float = this.y): Velocity = create(x, y)

    /**
     * Arithmetic is per axis, and each result is rebuilt through create rather than changing this
     * value.
     */
    public operator fun minus(other: Velocity): Velocity = create(x - other.x, y - other.y)
    public operator fun plus(other: Velocity): Velocity = create(x + other.x, y + other.y)
    public operator fun times(operand: Float): Velocity = create(x * operand, y * operand)

    /**
     * Upper 32 bits hold x as raw Float bits; the mask on y keeps only the lower 32.
     */
    public val x: Float get() = Float.fromBits(packedValue.ushr(32).toInt())
    public val y: Float get() = Float.fromBits(packedValue.and(0xFFFFFFFFL).toInt())

    override fun toString(): String = "($x, $y) px/sec"

    public companion object {
        public val Zero: Velocity = create(0f, 0f)
    }
}

/**
 * Packs x into the upper 32 bits and y into the lower 32 bits, as [Velocity.x] and [Velocity.y] read them.
 */
private fun create(x: Float, y: Float): Velocity =
    Velocity((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL))

