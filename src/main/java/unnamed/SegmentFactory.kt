/*
 * Function object creating a SemaphoreSegment from both arguments plus a trailing 0.
 */
package unnamed

private object SegmentFactory : Function2<Long, SemaphoreSegment?, SemaphoreSegment?> {
    override fun invoke(p1: Long, p2: SemaphoreSegment?): SemaphoreSegment {
        return SemaphoreSegment(p1, p2, 0)
    }
}
