/*
 * Creates a behavior that, when the gq() state is neither cfg.b nor cfg.m, w() is 0 and c() is at
 * most 1, replaces that state with a(cfg.b), calls entity.c(world) and returns true. Otherwise it
 * returns false and changes nothing.
 */
package unnamed;

public class RetreatTask {
    public static bog<cfd> create() {
        return brs.a(context ->
                        context.group(context.c(bvq.c))
                                .apply(context, (attackTarget) -> (world, entity, time) ->
                                {
                                    cfe state = entity.gq();
                                    if (state.b() != cfg.b && state.b() != cfg.m &&
                                            entity.w() == 0 && state.c() <= 1) {
                                        entity.a(entity.gq().a(cfg.b));
                                        entity.c(world);
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }));
    }
}
