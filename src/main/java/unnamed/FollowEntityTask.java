/*
 * Creates a behavior that picks a visible entity of an exact type, accepted by a condition and
 * within stopDistance, and stores it in the given memory. It also sets look and walk targets that
 * follow that entity. The short overload passes predicates that accept everything.
 */
package unnamed;

import java.util.Optional;
import java.util.function.Predicate;

public class FollowEntityTask
{
    public static <T extends bmo> bog<bmo> create(bmc<? extends T> entityType, int stopDistance, bvq<T> memory, float speed, int minimumDistance)
    {
        return create(entityType, stopDistance, entity -> true, entity -> true, memory, speed, minimumDistance);
    }

    public static <E extends bmo, T extends bmo> bog<E> create(bmc<? extends T> entityType, int stopDistance, Predicate<E> canFollow, Predicate<T> condition, bvq<T> memory, float speed, int minimumDistance)
    {
        // The threshold is stopDistance squared, so 6 gives 36. It is compared against
        // candidate.f(entity) below.
        int maxDistanceSquared = stopDistance * stopDistance;
        // The cast to T is reached only after the exact-type check passes, because &&
        // short-circuits.
        Predicate<bmo> predicate = entity -> entityType.equals(entity.ai()) && condition.test((T) entity);
        return brs.a(context -> context.group(context.a(memory), context.a(bvq.n),
                                context.c(bvq.m),
                                context.b(bvq.h))
                        .apply(context, (targetOut, lookTarget, walkTarget, visibleMobs) -> (world, entity, time) ->
                        {
                            bvs nearestVisibleMobs = context.b(visibleMobs);
                            // The d check only asks whether any matching visible entity exists,
                            // with no distance limit. So the task can return true while the
                            // distance filter below leaves closest empty and nothing is written.
                            if (canFollow.test(entity) && nearestVisibleMobs.d(predicate))
                            {
                                Optional<bmo> closest = nearestVisibleMobs.a(candidate -> candidate.f(entity) <= maxDistanceSquared && predicate.test(candidate));
                                closest.ifPresent(value ->
                                {
                                    targetOut.a(value);
                                    lookTarget.a(new boq(value, true));
                                    // minimumDistance becomes the walk target's completion
                                    // distance.
                                    walkTarget.a(new bvt(new boq(value, false), speed, minimumDistance));
                                });
                                return true;
                            } else
                            {
                                return false;
                            }
                        }));
    }
}
