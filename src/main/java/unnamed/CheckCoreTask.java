/*
 * Creates a behavior that looks up world.d at the entity's block and, when that returns null,
 * passes chc.j to the entity's brain. It returns true on every run.
 */
package unnamed;

public class CheckCoreTask {
    public static bog<bmo> create() {
        return brs.a(context ->
                        context.group(context.b(bvq.D))
                                .apply(context, (isRaiding) -> (world, entity, time) ->
                                {
                                    cgy raid = world.d(entity.dl());
                                    if (raid == null) {
                                        entity.dN().a(chc.j);
                                    }
                                    return true;
                                }));
    }
}
