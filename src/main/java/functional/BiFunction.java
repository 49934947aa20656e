/*
 * Takes two arguments and returns one result through apply.
 */
package functional;

public interface BiFunction<T1, T2, R> {
    R apply(T1 o, T2 o2);
}
