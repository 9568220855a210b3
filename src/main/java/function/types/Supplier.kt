/*
 * A zero-argument function type returning R, invoked with call syntax.
 */
package function.types

/**
 * @功能描述: 无参数并返回R的函数
 *
 */
interface Supplier<R> : Function<R> {
    operator fun invoke(): R
}
