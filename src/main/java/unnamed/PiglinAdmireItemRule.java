/*
 * Builds a task that needs NEAREST_ITEM_TO_ADMIRE; when that item is piglin-loved it sets
 * ADMIRING_ITEM for startCooldown ticks and succeeds, otherwise it fails without changes.
 */
package unnamed;

public class PiglinAdmireItemRule {
    public static Behavior<LivingEntity> admireItemCheck(int startCooldown) {
        return Tasks.create(ctx -> ctx.group(
                ctx.present(MemoryModuleType.NEAREST_ITEM_TO_ADMIRE),
                ctx.optional(MemoryModuleType.ADMIRING_ITEM),
                ctx.optional(MemoryModuleType.RECENTLY_HIT_BY_PLAYER),
                ctx.optional(MemoryModuleType.RECENTLY_BARTERED)).apply(ctx,
                (nearestItem, admiringItem, hitByPlayer, bartered) -> (world, entity, time) -> {
                    // The cast assumes the remembered entity is an ItemEntity; the other three
                    // memories are optional and only ADMIRING_ITEM is written.
                    ItemEntity itemEntity = (ItemEntity)ctx.get(nearestItem);
                    if (!PiglinAi.isPiglinLoved(itemEntity.getItemStack())) {
                        return false;
                    } else {
                        admiringItem.set(true, startCooldown);
                        return true;
                    }
                }));
    }
}
