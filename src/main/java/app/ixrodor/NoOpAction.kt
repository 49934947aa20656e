/*
 * A private function object whose invoke does nothing and returns Unit.
 */
package app.ixrodor

private object NoOpAction : Function0<Unit> {
    override fun invoke() { }
}
