/*
 * Creates a one-shot behavior that turns the position held in the nearest memory into look and
 * walk targets. It acts only when four checks pass: the chase-target memory is empty, the
 * predicate accepts the entity, the position is within range, and the entity's world check passes.
 * The short overload supplies a predicate that accepts every entity.
 */
package unnamed;

import com.mojang.datafixers.kinds.K1;

import java.util.function.Predicate;

public class ItemSeekTask
{
    public static bog<bmo> create(float speed, boolean required, int range)
    {
        return create(entity -> true, speed, required, range);
    }

    public static <E extends bmo> bog<E> create(Predicate<E> canChasePosition, float speed, boolean required, int range)
    {
        return brs.a(context ->
                        {
                    // With required true the walk-target slot comes from context.a, otherwise from
                    // context.c. Either way it is the slot that receives the new walk target
                    // below.
                    brs<E, ? extends brt<? extends K1, bvt>> walkTarget = required
                                                                          ? context.a(bvq.m)
                                                                          : context.c(bvq.m);
                    return context.group(context.a(bvq.n), walkTarget, context.b(bvq.L),
                                    context.a(bvq.aP))
                                  .apply(context,
                                          (lookTarget, walkTargetOut, nearest, chaseTarget) -> (world, entity, time) ->
                                          {
                                              ccb nearestItem = context.b(nearest);
                                              // All four conditions must hold, checked left to
                                              // right with short-circuiting. If any fails, the
                                              // task returns false and writes no memory.
                                              if (context.a(chaseTarget).isEmpty() && canChasePosition.test(entity) && nearestItem.a(entity, range) &&
                                                      entity.dL().D_().a(nearestItem.dl()))
                                              {
                                                  // The look target wraps the item with true, the
                                                  // walk target with false and a completion distance
                                                  // of 0.
                                                  lookTarget.a(new boq(nearestItem, true));
                                                  walkTargetOut.a(new bvt(new boq(nearestItem, false), speed,
                                                          0));
                                                  return true;
                                              } else
                                              {
                                                  return false;
                                              }
                                          });
                });
    }
}
