/*
 * Chooses a point of interest of type bxu.n as the entity's target. It tries three sources in
 * order: a nearby point within completionRange, then the nearest within maxDistance, then the
 * position already in the pos memory. When one is found, it clears path, look, interaction and
 * check-timer memories, stores the target with the world's ae() value, and walks there unless
 * already close. The behavior returns true whether or not any point was found.
 */
package unnamed;

public class MoveToTargetTask
{
    public static OneShotTask<bmo> create(int maxDistance, float speed, int completionRange)
    {
        return brs.a(context ->
                        context.group(context.c(bvq.m), context.a(bvq.b), context.a(bvq.C),
                                        context.a(bvq.t),
                                        context.a(bvq.n), context.a(bvq.r),
                                        context.a(bvq.q))
                                .apply(context, (walkTarget, pos, target, path, lookTarget, interactTarget,
                                                 checkTimer) -> (world, entity, time) ->
                                {
                                    // The first search uses radius completionRange + 1, but the
                                    // filter accepts the point only within completionRange of
                                    // entity.dj(). For example, completionRange 2 searches radius
                                    // 3 and accepts only points within 2.
                                    world.y()
                                            .d(type -> type.a(bxu.n),
                                                    candidate -> true, entity.dl(), completionRange + 1,
                                                    bxq.b.ANY)
                                            .filter(poi -> poi.a(entity.dj(), completionRange))
                                            .or(() -> world.y()
                                                    .a(type -> type.a(bxu.n),
                                                            candidate -> true,
                                                            bxq.b.ANY, entity.dl(), maxDistance,
                                                            entity.eg()))
                                            .or(() -> context.a(pos).map(ig::b))
                                            .ifPresent(poi ->
                                            {
                                                // The four memories are cleared before the new
                                                // target is written, so none keeps a value set for
                                                // an earlier target.
                                                path.b();
                                                lookTarget.b();
                                                interactTarget.b();
                                                checkTimer.b();
                                                target.a(ig.a(world.ae(), poi));
                                                // When the entity is already within completionRange,
                                                // no walk target is written; this is the same test
                                                // the first stage filters on.
                                                if (!poi.a(entity.dj(), completionRange))
                                                {
                                                    walkTarget.a(new bvt(poi,
                                                            speed, completionRange));
                                                }
                                            });
                                    return true;
                                }));
    }
}
