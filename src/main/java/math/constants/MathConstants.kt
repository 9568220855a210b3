/*
 * Double constants computed once when the object initialises; each bound is derived from the one
 * before it.
 */
package math.constants

/**
 * 浮点数运算常量
 *
 */
internal object MathConstants {
    /**
     * 2的自然对数
     */
    @JvmField
    val LN2: Double = Math.log(2.0)

    /**
     * 1.0的ulp(双精度机器精度)
     */
    @JvmField
    val epsilon: Double = Math.ulp(1.0)

    /**
     * epsilon is 2^-52, so this is 2^-26; the next is 2^-13, and the reciprocals are 2^26 and
     * 2^13.
     */
    @JvmField
    val taylor_2_bound: Double = Math.sqrt(epsilon)
    @JvmField
    val taylor_n_bound: Double = Math.sqrt(taylor_2_bound)
    @JvmField
    val upper_taylor_2_bound: Double = 1 / taylor_2_bound
    @JvmField
    val upper_taylor_n_bound: Double = 1 / taylor_n_bound
}
