/*
 * A one-argument function type, invoked with call syntax as p1 to R.
 */
package function.types

/**
 * @功能描述: 接收一个P1参数并返回R的函数
 *
 */
interface Mapper<P1, R> : Function<R> {
    operator fun invoke(p1: P1): R
}
