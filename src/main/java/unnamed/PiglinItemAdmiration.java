/*
 * Builds a task that runs while ADMIRE_TARGET is present and ADMIRING_DISABLED absent; a dead
 * piglin target sets ADMIRING_DISABLED for 30 to 120 ticks, and the task always reports success.
 */
package unnamed;

public class PiglinItemAdmiration {
    public static Behavior<LivingEntity> admireItemBehavior() {
        return Tasks.create((ctx) ->
                ctx.group(
                        ctx.present(MemoryModuleType.ADMIRE_TARGET),
                        ctx.absent(MemoryModuleType.ADMIRING_DISABLED)
                ).apply(ctx, (admireTarget, disabled) -> (world, entity, time) -> {
                    LivingEntity target = ctx.get(admireTarget);
                    if (target.getType() == EntityType.PIGLIN && target.isDead()) {
                        disabled.set(true, PiglinAi.ADMIRE_DURATION.sample(entity.level().random));
                    }

                    return true;
                }));
    }
}
