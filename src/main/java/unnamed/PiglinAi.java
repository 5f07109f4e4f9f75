/*
 * Builds a piglin's brain and reacts to its events, keeping all state in brain memories (most with
 * tick expiries) rather than in fields. initBrain registers one task list per activity, with CORE
 * as the core activity and IDLE as the default. updateActivity re-picks the active activity from a
 * fixed candidate list, plays a sound when it changes, and mirrors memories into entity flags.
 * Item paths (pickUpItem, tryBarterItem) put a stack in the offhand and set ADMIRING_ITEM, and
 * stopAdmiring later empties the offhand into loot, inventory or a throw. Hurt handling
 * (wasHurtBy, reactToTarget) writes anger memories and spreads them to neighbours read from the
 * nearby-piglin memory lists.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.mojang.datafixers.util.Pair;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class PiglinAi {
    /**
     * Distance passed to the three NearestEntities lookups in createHuntTargets and to HuntTask in
     * the celebrate list.
     */
    public static final int MAX_HUNT_RANGE = 8;
    public static final int HUNT_COOLDOWN = 4;
    /**
     * isBarterable compares stacks against this item, so changing it changes what canBarterWith,
     * canPickUp and stopAdmiring treat as barter currency.
     */
    public static final Item BARTER_ITEM = Items.GOLD_INGOT;

    /**
     * Used only as the bounding-box inflation in angerNearbyPiglins, so each side of the player's
     * box grows by 16 blocks.
     */
    private static final int NEARBY_ANGER_RANGE = 16;
    /**
     * Expiry in ticks for the NEAREST_VISIBLE_ADULT and ADMIRING_PLAYER memories written by
     * setAngerTarget.
     */
    private static final int ANGER_TIMER = 600;
    /**
     * Serves as both the start cooldown given to admireItemCheck and the ADMIRING_ITEM expiry set
     * by startAdmiringItem.
     */
    private static final int ADMIRE_ITEM_TIME = 119;
    /**
     * Shared by ApproachItem and AdmireDistanceLimit in the admire-item list, so both work to the
     * same radius.
     */
    private static final int SEARCH_RADIUS = 9;
    private static final int SHORT_TIMEOUT = 200;
    /**
     * Besides AdmireTimeout, this is also the CELEBRATING expiry used by startCelebrating.
     */
    private static final int LONG_TIMEOUT = 200;
    private static final int LOOK_TIMEOUT = 300;

    /**
     * Samples a whole number of ticks from 30 to 120 and is the ADMIRING_DISABLED expiry
     * everywhere it is set, including in PiglinItemAdmiration.
     */
    protected static final IntProvider ADMIRE_DURATION = UniformInt.create(30, 120);

    /**
     * Expiry of the ANGRY_AT memory an adult sets on its attacker in wasHurtBy.
     */
    private static final int HURT_ANGER_TIME = 100;
    /**
     * Expiry of RECENTLY_HIT_BY_PLAYER; while that memory lasts, isFleeing is true and bartering
     * is refused.
     */
    private static final int RECENTLY_HIT_TIME = 400;
    private static final int MAX_ARMOR_STACK = 8;

    /**
     * Feeds the Filters.Builder that createHuntTask builds once and captures in its predicate.
     */
    private static final IntProvider ADMIRE_RANGE = UniformInt.create(10, 40);
    private static final IntProvider CHASE_RANGE = UniformInt.create(10, 30);
    /**
     * The ANGRY_AT expiry in setAngryAt, so that anger lasts only 5 to 20 ticks.
     */
    private static final IntProvider ANGER_DURATION = UniformInt.create(5, 20);

    private static final int HOME_RADIUS = 20;
    private static final int RESPAWN_TICKS = 200;

    /**
     * Used both by the attack list's AttackTask and by isAngryTargetNear as the 12-block distance
     * limit.
     */
    private static final int ATTACK_RANGE = 12;
    private static final int INTERACT_RANGE = 8;
    private static final int ANGER_RANGE = 14;
    private static final int PANIC_RANGE = 8;
    private static final int MIN_HEALTH = 5;

    private static final float SPEED_FACTOR = 0.75F;

    /**
     * Used only as the distance limit in isAttackTargetNear.
     */
    private static final int NEAR_TARGET_DISTANCE = 6;

    private static final IntProvider CHASE_SPEED = UniformInt.create(5, 7);
    private static final IntProvider FOLLOW_SPEED = UniformInt.create(5, 7);

    private static final float WALK_SPEED = 0.1F;
    private static final float RUN_SPEED = 1.0F;
    private static final float SPRINT_SPEED = 1.0F;
    private static final float FLEE_SPEED = 0.8F;
    private static final float PANIC_SPEED = 1.0F;
    private static final float BABY_SPEED = 1.0F;
    /**
     * Speed for retreat movement, zombified dancing movement and the random spot in the hunt list.
     */
    private static final float ADMIRE_SPEED = 0.6F;
    private static final float BARTER_SPEED = 0.6F;

    /** Boot sequence for piglins. */
    protected static Brain<?> initBrain(Piglin piglin, Brain<Piglin> brain) {
        // Each add call registers the task list for one activity, and the later calls then set
        // CORE as the always-running activity and IDLE as the default.
        addCoreTasks(brain);
        addIdleTasks(brain);
        addAdmireItemTasks(brain);
        addFightTasks(piglin, brain);
        addHuntTasks(brain);
        addAttackTasks(brain);
        addCelebrateTasks(brain);

        brain.setCoreActivities(ImmutableSet.of(Activity.CORE));
        brain.setDefaultActivity(Activity.IDLE);
        brain.resetPossibleActivities();
        return brain;
    }

    /**
     * Puts ADMIRING_DISABLED on for 30 to 120 ticks, drawn from the caller's random source;
     * startAdmiringCooldown does the same with the level's random.
     */
    protected static void setAdmireCooldown(Piglin piglin, RandomSource randomSource) {
        // Randomly set the followup cooldown
        int cooldown = ADMIRE_DURATION.sample(randomSource);

        // Gives them admire cooldown
        piglin.getBrain().setMemoryWithExpiry(MemoryModuleType.ADMIRING_DISABLED, true, cooldown);
    }

    /**
     * Priority 0 is lower than the 10 used by every other activity list, and these tasks run under
     * CORE beside whichever other activity is active.
     */
    private static void addCoreTasks(Brain<Piglin> brain) {
        brain.addTasks(Activity.CORE, 0, ImmutableList.of(
                new StrollAround(45, 90),
                new ForgetAttackTarget(),
                LookAtTarget.create(),
                createFollowAdultTask(),
                createAttackTargetTask(),
                SetHomePosition.create(),
                PiglinAdmireItemRule.admireItemCheck(ADMIRE_ITEM_TIME),
                Timeout.create(LOOK_TIMEOUT, PiglinAi::isAdmirableStack),
                Idle.create()));
    }

    private static void addIdleTasks(Brain<Piglin> brain) {
        brain.addTasks(Activity.IDLE, 10, ImmutableList.of(
                NearestEntities.create(PiglinAi::isAdult, ANGER_RANGE),
                TargetFinder.create(AbstractPiglin::isAdmiring, PiglinAi::findNearestTarget),
                Tasks.runIf(Piglin::canHunt, HuntStarter.create()),
                createAdmireTask(),
                createHuntTask(),
                createIdleLookTask(),
                createRetreatTask(),
                InteractWith.create(EntityType.PLAYER, 4)));
    }

    /**
     * The piglin is captured by the Filter lambda, so the list built here is tied to that one
     * entity, and the whole list is gated on the ADMIRE_TARGET memory.
     */
    private static void addFightTasks(Piglin piglin, Brain<Piglin> brain) {
        brain.addTasksWithMemory(Activity.FIGHT, 10, ImmutableList.of(
                        Filter.create((target) -> !isCurrentTarget(piglin, target)),
                        Tasks.runIf(PiglinAi::hasGoldNugget, Walk.create(5, SPEED_FACTOR)),
                        Wander.create(RUN_SPEED),
                        Cooldown.create(20),
                        new Flee(),
                        PiglinItemAdmiration.admireItemBehavior(),
                        SetAttackTarget.create(PiglinAi::isAttackTargetNear, MemoryModuleType.ADMIRE_TARGET)),

                MemoryModuleType.ADMIRE_TARGET);
    }

    /**
     * The two MoveToTarget entries are mutually exclusive on isZombified: a piglin that is not
     * zombified closes to 2 at run speed, a zombified one to 4 at the slower admire speed.
     */
    private static void addHuntTasks(Brain<Piglin> brain) {
        brain.addTasksWithMemory(Activity.HUNT, 10, ImmutableList.of(
                createAdmireTask(),
                NearestEntities.create(PiglinAi::isAdult, ANGER_RANGE),
                TargetFinder.create(AbstractPiglin::isAdmiring, PiglinAi::findNearestTarget),
                Tasks.runIf((piglin) -> !piglin.isZombified(), MoveToTarget.create(MemoryModuleType.DANCING, 2, RUN_SPEED)),
                Tasks.runIf(Piglin::isZombified, MoveToTarget.create(MemoryModuleType.DANCING, 4, ADMIRE_SPEED)),

                (new RunOneRandomTask<>(ImmutableList.of(
                        Pair.of(NearestEntities.ofType(EntityType.ZOMBIFIED_PIGLIN, PANIC_RANGE), 1),
                        Pair.of(GoToRandomSpot.createWithRange(ADMIRE_SPEED, 2, 1), 1),
                        Pair.of(new RandomDelay(10, 20), 1))))),

                MemoryModuleType.DANCING);
    }

    /**
     * Active only while ADMIRING_ITEM is set, which pickUpItem and tryBarterItem do through
     * startAdmiringItem for 119 ticks.
     */
    private static void addAdmireItemTasks(Brain<Piglin> brain) {
        brain.addTasksWithMemory(Activity.ADMIRE_ITEM, 10, ImmutableList.of(
                ItemSeekTask.create(PiglinAi::canAdmire, RUN_SPEED, true, SEARCH_RADIUS),
                AdmireDistanceLimit.create(SEARCH_RADIUS),
                AdmireTimeout.create(SHORT_TIMEOUT, LONG_TIMEOUT)),

                MemoryModuleType.ADMIRING_ITEM);
    }

    private static void addAttackTasks(Brain<Piglin> brain) {
        brain.addTasksWithMemory(Activity.ATTACK, 10, ImmutableList.of(
                AttackTask.createWithTimeout(MemoryModuleType.ANGRY_AT, RUN_SPEED, ATTACK_RANGE, true),
                createIdleLookTask(),
                createRetreatTask(),
                SetAttackTarget.create(PiglinAi::hasNearbyBrute, MemoryModuleType.ANGRY_AT)),

                MemoryModuleType.ANGRY_AT);
    }

    /**
     * The always-true check joins the three look-target options in the shuffled set, so a run may
     * pick none of the hunt targets.
     */
    private static void addCelebrateTasks(Brain<Piglin> brain) {
        brain.addTasksWithMemory(Activity.CELEBRATE, 10, ImmutableList.of(
                WalkRandomly.create(FLEE_SPEED),
                NearestEntities.create(PiglinAi::isAdult, INTERACT_RANGE),
                Tasks.runIf(Tasks.check(Entity::isAlive),
                        ShuffledActions.create(ImmutableList.<Pair<? extends OneShotTask<? super Piglin>, Integer>>builder()
                                .addAll(createHuntTargets())
                                .add(Pair.of(Tasks.check((piglin) -> true), 1))
                                .build())),

                HuntTask.create(MAX_HUNT_RANGE, PiglinAi::shouldDropTarget)),

                MemoryModuleType.HOME);
    }

    /**
     * Builds a fresh list on each call, so the idle-look and celebrate tasks each own separate
     * task instances.
     */
    private static ImmutableList<Pair<OneShotTask<LivingEntity>, Integer>> createHuntTargets() {
        return ImmutableList.of(
                Pair.of(NearestEntities.ofType(EntityType.PLAYER, MAX_HUNT_RANGE), 1),
                Pair.of(NearestEntities.ofType(EntityType.ZOMBIFIED_PIGLIN, MAX_HUNT_RANGE), 1),
                Pair.of(NearestEntities.anyWithin(MAX_HUNT_RANGE), 1));
    }

    /**
     * Uses a raw builder, which is why the generic type is not checked here; the random delay is
     * one extra option next to the three target lookups.
     */
    private static RunOneRandomTask<LivingEntity> createIdleLookTask() {
        return new RunOneRandomTask(ImmutableList.builder()
                .addAll(createHuntTargets())
                .add(Pair.of(new RandomDelay(30, 60), 1))
                .build());
    }

    /**
     * The admire-memory gated option only runs when ADMIRED_RECENTLY is absent; the delay is the
     * only entry paired with 1 instead of 2.
     */
    private static RunOneRandomTask<Piglin> createRetreatTask() {
        return new RunOneRandomTask<>(ImmutableList.of(
                Pair.of(GoToRandomSpot.create(ADMIRE_SPEED), 2),
                Pair.of(FollowEntityTask.create(EntityType.ZOMBIFIED_PIGLIN, 8, MemoryModuleType.WALK_TARGET, ADMIRE_SPEED, 2), 2),
                Pair.of(Tasks.runIf(PiglinAi::lacksAdmireMemory, RandomDistance.create(ADMIRE_SPEED, 3)), 2),
                Pair.of(new RandomDelay(30, 60), 1)));
    }

    private static Behavior<Animal> createAdmireTask() {
        return AttackTask.create(MemoryModuleType.ADMIRING, RUN_SPEED, INTERACT_RANGE, false);
    }

    private static Behavior<Piglin> createFollowAdultTask() {
        return MemoryTask.create(Piglin::isAdult,
                MemoryModuleType.NEAREST_ATTACKABLE,
                MemoryModuleType.ANGRY_AT,
                FOLLOW_SPEED);
    }

    private static Behavior<Piglin> createAttackTargetTask() {
        return MemoryTask.create(PiglinAi::isAttackTargetNear,
                MemoryModuleType.ATTACK_TARGET,
                MemoryModuleType.ANGRY_AT,
                CHASE_SPEED);
    }

    /**
     * Meant to be called repeatedly; the previous activity is read first so a change can be
     * detected after setPossibleActivities re-evaluates.
     */
    protected static void updateActivity(Piglin piglin) {
        Brain<Piglin> brain = piglin.getBrain();
        // Null when only core activities are active, so going from nothing to any activity also
        // counts as a change.
        Activity previousActivity = brain.getActiveNonCoreActivity().orElse(null);

        brain.setPossibleActivities(ImmutableList.of(Activity.ADMIRE_ITEM, Activity.FIGHT, Activity.ATTACK, Activity.HUNT, Activity.CELEBRATE, Activity.IDLE));
        Activity currentActivity = brain.getActiveNonCoreActivity().orElse(null);
        if (previousActivity != currentActivity) {
            // getSound reads the activity that is now active, so the sound reflects the new
            // activity, and it plays nothing if none is active.
            getSound(piglin).ifPresent(piglin::playSound);
        }

        // Aggression is a pure mirror of ADMIRE_TARGET and flips off as soon as that memory
        // expires or is erased.
        piglin.setAggressive(brain.hasMemoryValue(MemoryModuleType.ADMIRE_TARGET));
        if (!brain.hasMemoryValue(MemoryModuleType.HOME) && hasAdultTarget(piglin)) {
            piglin.stopRiding();
        }

        if (!brain.hasMemoryValue(MemoryModuleType.DANCING)) {
            brain.eraseMemory(MemoryModuleType.IS_DANCING);
        }

        piglin.setDancing(brain.hasMemoryValue(MemoryModuleType.IS_DANCING));
    }

    /**
     * Returns true only for an adult piglin whose target is an adult Piglin or an adult Hoglin; &&
     * binds tighter than ||, so each type check pairs with its own isAdult.
     */
    private static boolean hasAdultTarget(Piglin piglin) {
        if (!piglin.isAdult()) {
            return false;
        } else {
            Entity target = piglin.getTarget();
            return target instanceof Piglin && ((Piglin) target).isAdult() || target instanceof Hoglin && ((Hoglin) target).isAdult();
        }
    }

    /**
     * Navigation is stopped before any item logic. A crossbow entity is taken whole and discarded;
     * any other entity gives up one item, e.g. a ground stack of 5 nuggets leaves 4 behind. The
     * single stack then goes to the first matching branch: loved, admirable while not celebrating,
     * or the inventory.
     */
    protected static void pickUpItem(Piglin piglin, ItemEntity itemEntity) {
        clearMemories(piglin);
        ItemStack stack;
        if (itemEntity.getItemStack().is(Items.CROSSBOW)) {
            piglin.pickUpItem(itemEntity, itemEntity.getItemStack().getCount());
            stack = itemEntity.getItemStack();
            itemEntity.discard();
        } else {
            piglin.pickUpItem(itemEntity, 1);
            stack = takeItemFromEntity(itemEntity);
        }

        // Loved items clear ADMIRE_PENDING, go to the offhand and start the 119-tick admiring
        // window.
        if (isPiglinLoved(stack)) {
            piglin.getBrain().eraseMemory(MemoryModuleType.ADMIRE_PENDING);
            setItemAndDropOffhand(piglin, stack);
            startAdmiringItem(piglin);
            return;
        }

        if (isAdmirable(stack) && !isCelebrating(piglin)) {
            startCelebrating(piglin);
            return;
        }

        // insertItem's result is compared to ItemStack.EMPTY: a non-empty return ends the method,
        // and only an EMPTY return reaches throwBarterItem with the picked-up stack.
        if (!piglin.insertItem(stack).equals(ItemStack.EMPTY)) {
            return;
        }

        throwBarterItem(piglin, stack);
    }

    /**
     * When the offhand holds something, that stack is spawned into the world before the new stack
     * replaces it in the offhand.
     */
    private static void setItemAndDropOffhand(Piglin piglin, ItemStack stack) {
        if (isHandFull(piglin)) {
            piglin.spawnAtLocation(piglin.getItemBySlot(InteractionHand.OFF_HAND));
        }
        piglin.setItemSlot(InteractionHand.OFF_HAND, stack);
    }

    /**
     * split(1) takes one item off the entity's stack; with 1 left the entity is discarded,
     * otherwise the remainder is written back, e.g. 3 becomes 2 on the ground and 1 returned.
     */
    private static ItemStack takeItemFromEntity(ItemEntity itemEntity) {
        ItemStack stack = itemEntity.getItemStack();
        ItemStack single = stack.split(1);
        if (stack.isEmpty()) {
            itemEntity.discard();
        } else {
            itemEntity.setItemStack(stack);
        }
        return single;
    }

    /**
     * The offhand is read and cleared first, so every later branch works on the saved copy and the
     * slot is empty whatever branch runs.
     */
    protected static void stopAdmiring(Piglin piglin, boolean shouldBarter) {
        ItemStack offhand = piglin.getItemBySlot(InteractionHand.OFF_HAND);
        piglin.setItemSlot(InteractionHand.OFF_HAND, ItemStack.EMPTY);


        if (piglin.isAdmiring()) {
            boolean barterable = isBarterable(offhand);
            // Bartering throws loot from the bartering table and consumes the offhand gold; gold
            // without shouldBarter reaches neither branch here.
            if (shouldBarter && barterable) {
                throwItems(piglin, getBarterLoot(piglin));
            } else if (!barterable) {
                // insertItem's leftover decides the path: throwBarterItem runs only when the
                // leftover is empty.
                if (piglin.insertItem(offhand).isEmpty()) {
                    throwBarterItem(piglin, offhand);
                }
            }

        } else {
            // When not admiring and insertItem leaves nothing over, the main-hand item is thrown
            // (loved items by ejection, others toward the nearest player if known) and then
            // discardItem runs on the saved offhand stack.
            if (piglin.insertItem(offhand).isEmpty()) {
                ItemStack mainHand = piglin.getMainHandItem();
                if (isPiglinLoved(mainHand)) {
                    throwBarterItem(piglin, mainHand);
                } else {
                    throwItems(piglin, Collections.singletonList(mainHand));
                }

                piglin.discardItem(offhand);
            }
        }
    }

    /**
     * Acts only while ADMIRING_ITEM is set and the offhand holds something; the slot is cleared
     * after spawning so the item is not dropped twice.
     */
    protected static void dropOffhandItem(Piglin piglin) {
        if (isAdmiringItem(piglin) && !piglin.getOffhandItem().isEmpty()) {
            piglin.spawnAtLocation(piglin.getOffhandItem());
            piglin.setItemSlot(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }
    }

    /**
     * Unlike throwItems, this never aims at a player: it always throws toward a random nearby spot
     * or the piglin itself.
     */
    private static void throwBarterItem(Piglin piglin, ItemStack stack) {
        throwItemsAt(piglin, Collections.singletonList(piglin.ejectItem(stack)));
    }

    /**
     * The NEAREST_PLAYER memory, when present, is the target; otherwise a random nearby spot is
     * used.
     */
    private static void throwItems(Piglin piglin, List<ItemStack> items) {
        Optional<Player> nearestPlayer = piglin.getBrain().getMemory(MemoryModuleType.NEAREST_PLAYER);
        if (nearestPlayer.isPresent()) {
            throwItemsToward(piglin, nearestPlayer.get(), items);
        } else {
            throwItemsAt(piglin, items);
        }
    }

    private static void throwItemsAt(Piglin piglin, List<ItemStack> items) {
        throwItemsToPosition(piglin, items, getThrowPosition(piglin));
    }

    private static void throwItemsToward(Piglin piglin, Player player, List<ItemStack> items) {
        throwItemsToPosition(piglin, items, player.position());
    }

    /**
     * An empty list skips stopUsingItem entirely; each item is aimed one block above the target
     * position.
     */
    private static void throwItemsToPosition(Piglin piglin, List<ItemStack> items, Vec3 position) {
        if (!items.isEmpty()) {
            piglin.stopUsingItem(InteractionHand.OFF_HAND);

            for (ItemStack item : items) {
                BehaviorUtils.throwItem(piglin, item, position.add(0.0, 1.0, 0.0));
            }
        }
    }

    /**
     * Reads the server's loot tables and casts the level to ServerLevel, so it can only run
     * server-side; the piglin is passed as THIS_ENTITY.
     */
    private static List<ItemStack> getBarterLoot(Piglin piglin) {
        LootTable lootTable = piglin.level().getServer().getLootTables().getLootTable(BuiltInLootTables.PIGLIN_BARTERING);
        return lootTable.getRandomItems(
                (new LootParams.Builder((ServerLevel) piglin.level()))
                        .withParameter(LootContextParams.THIS_ENTITY, piglin)
                        .create(LootContextParamSets.PIGLIN_BARTER));
    }

    /**
     * Returns false for any non-piglin target; for a piglin it passes about 10% of calls, as
     * nextFloat() below 0.1.
     */
    private static boolean isAdmirableStack(LivingEntity entity, LivingEntity target) {
        if (target.getType() != EntityType.PIGLIN) {
            return false;
        } else {
            return RandomSource.wrap(entity.level().getRandom()).nextFloat() < 0.1F;
        }
    }

    /**
     * Checks run in order and the first match decides: repellent (adults only), safe tag, fleeing
     * with an admire target, barter item, crossbow, admirable, loved, then the entity's own rule.
     * Barter items are tested before loved ones, so gold follows canAdmire alone.
     */
    protected static boolean canPickUp(Piglin piglin, ItemStack stack) {
        if (piglin.isAdult() && stack.isIn(ItemTags.PIGLIN_REPELLENTS)) {
            return false;
        }

        if (stack.isIn(ItemTags.PIGLIN_SAFE)) {
            return false;
        }

        if (isFleeing(piglin) && piglin.getBrain().hasMemoryValue(MemoryModuleType.ADMIRE_TARGET)) {
            return false;
        }

        if (isBarterable(stack)) {
            return canAdmire(piglin);
        }

        boolean canReplace = piglin.canReplaceCurrentItem(stack);

        if (stack.is(Items.CROSSBOW)) {
            return canReplace;
        }

        if (isAdmirable(stack)) {
            return !isCelebrating(piglin) && canReplace;
        }

        if (isPiglinLoved(stack)) {
            return canAdmire(piglin) && canReplace;
        }

        return piglin.canPickUp(stack);
    }

    protected static boolean isPiglinLoved(ItemStack stack) {
        return stack.isIn(ItemTags.PIGLIN_LOVED);
    }

    /**
     * Non-mobs are never dropped; a mob is dropped when any listed condition holds, including a
     * piglin with no target.
     */
    private static boolean shouldDropTarget(Piglin piglin, Entity entity) {
        if (!(entity instanceof Mob)) {
            return false;
        } else {
            Mob mob = (Mob) entity;
            return  !mob.isAdult()
                    || !mob.isInvulnerable()
                    || isHunted(piglin)
                    || isHunted(mob)
                    || mob instanceof Piglin && mob.getTarget() == null;
        }
    }

    /**
     * Compares by identity (==), so it is true only when findNearestTarget returns this very
     * instance.
     */
    private static boolean isCurrentTarget(Piglin piglin, LivingEntity target) {
        return findNearestTarget(piglin).filter((nearest) -> nearest == target).isPresent();
    }

    private static boolean isAttackTargetNear(Piglin piglin) {
        Brain<Piglin> brain = piglin.getBrain();
        if (brain.hasMemoryValue(MemoryModuleType.ATTACK_TARGET)) {
            LivingEntity target = brain.getMemory(MemoryModuleType.ATTACK_TARGET).get();
            return piglin.isWithinDistance(target, NEAR_TARGET_DISTANCE);
        } else {
            return false;
        }
    }

    /**
     * Returns empty at once while an attack target is within 6; otherwise checks in this order:
     * remembered NEAREST_VISIBLE_ADULT that can be targeted, visible player if ADMIRING_PLAYER is
     * set, NEAREST_ATTACKABLE, then a huntable visible player.
     */
    private static Optional<? extends LivingEntity> findNearestTarget(Piglin piglin) {
        Brain<Piglin> brain = piglin.getBrain();
        if (isAttackTargetNear(piglin)) {
            return Optional.empty();
        }

        Optional<LivingEntity> rememberedTarget = BehaviorUtils.getTargetMemory(piglin, MemoryModuleType.NEAREST_VISIBLE_ADULT);
        if (rememberedTarget.isPresent() && TargetUtils.canTarget(piglin, rememberedTarget.get())) {
            return rememberedTarget;
        }

        if (brain.hasMemoryValue(MemoryModuleType.ADMIRING_PLAYER)) {
            Optional<Player> visiblePlayer = brain.getMemory(MemoryModuleType.NEAREST_VISIBLE_PLAYER);
            if (visiblePlayer.isPresent()) {
                return visiblePlayer;
            }
        }

        Optional<Mob> attackable = brain.getMemory(MemoryModuleType.NEAREST_ATTACKABLE);
        if (attackable.isPresent()) {
            return attackable;
        }

        Optional<Player> playerTarget = brain.getMemory(MemoryModuleType.NEAREST_VISIBLE_PLAYER_TARGET);
        if (playerTarget.isPresent() && TargetUtils.canHuntPlayer(piglin, playerTarget.get())) {
            return playerTarget;
        }

        return Optional.empty();
    }

    /**
     * isAdultPiglin keeps only piglins with IDLE active; with requireReach false every such piglin
     * in the box is used. The bartering game rule picks between preferring the nearest visible
     * player and targeting this player directly.
     */
    public static void angerNearbyPiglins(Player player, boolean requireReach) {
        List<Piglin> piglins = player.level().getEntitiesOfClass(Piglin.class, player.getBoundingBox().inflate(NEARBY_ANGER_RANGE));
        piglins.stream()
                .filter(PiglinAi::isAdultPiglin)
                .filter((nearby) -> !requireReach || BehaviorUtils.isWithinReach(nearby, player))
                .forEach((nearby) -> {
                    if (nearby.level().getGameRules().getBoolean(GameRules.PIGLIN_BARTERING)) {
                        setAngerTargetToNearestPlayer(nearby, player);
                    } else {
                        setAngerTarget(nearby, player);
                    }
                });
    }

    /**
     * held.split(1) removes one item from the player's stack, which goes to the piglin's
     * offhand; CONSUME is returned only then, PASS otherwise with nothing changed.
     */
    public static InteractionResult tryBarterItem(Piglin piglin, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (canBarterWith(piglin, held)) {
            ItemStack single = held.split(1);
            setItemAndDropOffhand(piglin, single);
            startAdmiringItem(piglin);
            clearMemories(piglin);
            return InteractionResult.CONSUME;
        } else {
            return InteractionResult.PASS;
        }
    }

    /**
     * All four must hold: not recently hit by a player, not already admiring an item, isAdmiring
     * true, and the item is the barter item.
     */
    protected static boolean canBarterWith(Piglin piglin, ItemStack item) {
        return !isFleeing(piglin)
                && !isAdmiringItem(piglin)
                && piglin.isAdmiring()
                && isBarterable(item);
    }

    /**
     * Attacks from Piglin instances are ignored entirely; otherwise admiring stops without
     * bartering when the offhand is full, and dancing and item admiration memories are cleared.
     */
    protected static void wasHurtBy(Piglin piglin, LivingEntity entity) {
        if (entity instanceof Piglin) {
            return;
        }

        if (isHandFull(piglin)) {
            stopAdmiring(piglin, false);
        }

        Brain<Piglin> brain = piglin.getBrain();
        brain.eraseMemory(MemoryModuleType.DANCING);
        brain.eraseMemory(MemoryModuleType.IS_DANCING);
        brain.eraseMemory(MemoryModuleType.ADMIRING_ITEM);

        if (entity instanceof Player) {
            brain.setMemoryWithExpiry(MemoryModuleType.RECENTLY_HIT_BY_PLAYER, true, RECENTLY_HIT_TIME);
        }

        // Existing anger at an entity of a different type than the attacker is erased before new
        // anger is set.
        getNearestAdmireItem(piglin).ifPresent(target -> {
            if (target.getType() != entity.getType()) {
                brain.eraseMemory(MemoryModuleType.ANGRY_AT);
            }

        });

        // Adults store the attacker in ANGRY_AT for 100 ticks and alert nearby adults only when
        // the attacker can be targeted; non-adults go on to the later checks.
        if (piglin.isAdult()) {
            brain.setMemoryWithExpiry(MemoryModuleType.ANGRY_AT, entity, HURT_ANGER_TIME);

            if (TargetUtils.canTarget(piglin, entity)) {
                alertAdultPiglins(piglin, entity);
            }
            return;
        }

        if (entity.getType() == EntityType.PIGLIN && isOutnumbered(piglin)) {
            setAngryAt(piglin, entity);
            shareTarget(piglin, entity);
            return;
        }

        reactToTarget(piglin, entity);
    }

    /**
     * Does nothing while ATTACK is active, when the entity cannot be targeted, or when it is
     * within 4 blocks.
     */
    protected static void reactToTarget(AbstractPiglin piglin, LivingEntity entity) {
        if (piglin.getBrain().isActive(Activity.ATTACK)) {
            return;
        }

        if (!TargetUtils.canTarget(piglin, entity)) {
            return;
        }

        if (BehaviorUtils.isCloseEnough(piglin, entity, 4.0)) {
            return;
        }

        // Players under the bartering rule draw the nearest visible player as the target and anger
        // every nearby adult at their own nearest player; others are targeted directly and shared
        // by distance.
        if (entity.getType() == EntityType.PLAYER && piglin.level().getGameRules().getBoolean(GameRules.PIGLIN_BARTERING)) {
            setAngerTargetToNearestPlayer(piglin, entity);
            angerAdultsAtNearestPlayers(piglin);
        } else {
            setAngerTarget(piglin, entity);
            alertAdultPiglins(piglin, entity);
        }
    }

    public static Optional<SoundEvent> getSound(Piglin piglin) {
        return piglin.getBrain().getActiveNonCoreActivity().map((activity) -> getSoundForActivity(piglin, activity));
    }

    /**
     * The first matching branch wins, so a brute gets AMBIENT in any activity but FIGHT, e.g. a
     * brute in HUNT never reaches the CELEBRATE branch.
     */
    private static SoundEvent getSoundForActivity(Piglin piglin, Activity activity) {
        if (activity == Activity.FIGHT) {
            return SoundEvents.PIGLIN_ANGRY;
        } else if (piglin.isBrute()) {
            return SoundEvents.PIGLIN_AMBIENT;
        } else if (activity == Activity.ATTACK && isAngryTargetNear(piglin)) {
            return SoundEvents.PIGLIN_AMBIENT;
        } else if (activity == Activity.ADMIRE_ITEM) {
            return SoundEvents.PIGLIN_RETREAT;
        } else if (activity == Activity.HUNT) {
            return SoundEvents.PIGLIN_CELEBRATE;
        } else if (hasAdmireMemory(piglin)) {
            return SoundEvents.PIGLIN_JEALOUS;
        } else {
            return isAttackReady(piglin) ? SoundEvents.PIGLIN_AMBIENT : SoundEvents.PIGLIN_IDLE;
        }
    }

    /**
     * True only when an ANGRY_AT entity exists and lies within 12 blocks.
     */
    private static boolean isAngryTargetNear(Piglin piglin) {
        Brain<Piglin> brain = piglin.getBrain();
        if (!brain.hasMemoryValue(MemoryModuleType.ANGRY_AT)) {
            return false;
        }

        return brain.getMemory(MemoryModuleType.ANGRY_AT).get().isWithinDistance(piglin, ATTACK_RANGE);
    }

    /**
     * An absent memory yields an empty immutable list, so callers can iterate without checks.
     */
    protected static List<AbstractPiglin> getNearbyPiglins(Piglin piglin) {
        return piglin.getBrain().getMemory(MemoryModuleType.NEARBY_PIGLINS).orElse(ImmutableList.of());
    }

    private static List<AbstractPiglin> getNearbyAdultPiglins(AbstractPiglin piglin) {
        return piglin.getBrain().getMemory(MemoryModuleType.NEARBY_ADULT_PIGLINS).orElse(ImmutableList.of());
    }

    /**
     * Scans armor slots and stops at the first gold-material ArmorItem.
     */
    public static boolean hasGoldArmor(LivingEntity entity) {
        for (ItemStack stack : entity.getArmorSlots()) {
            Item item = stack.getItem();

            if (item instanceof ArmorItem && ((ArmorItem)item).getMaterial() == ArmorMaterial.GOLD) {
                return true;
            }
        }

        return false;
    }

    /**
     * Drops the NAVIGATION_TARGET memory and halts current navigation, so pending movement does
     * not resume right after.
     */
    private static void clearMemories(Piglin piglin) {
        piglin.getBrain().eraseMemory(MemoryModuleType.NAVIGATION_TARGET);
        piglin.getNavigation().stop();
    }

    /**
     * The builder is made once per call and captured, so every evaluation of this task draws from
     * that one builder with the level's random.
     */
    private static Behavior<LivingEntity> createHuntTask() {
        Filters.Builder builder = new Filters.Builder(ADMIRE_RANGE);
        return MemoryTask.create((target) -> target.isAdult()
                    && builder.test(target.level().random),
                MemoryModuleType.NEAREST_ITEM,
                MemoryModuleType.HOME,
                CHASE_RANGE);
    }

    /**
     * Each nearby adult takes the target only if it is nearer than what that piglin already
     * remembers.
     */
    protected static void alertAdultPiglins(AbstractPiglin piglin, LivingEntity target) {
        getNearbyAdultPiglins(piglin).forEach((nearby) -> {
            if (target.getType() == EntityType.HOGLIN && (!nearby.canHunt() || !((Hoglin) target).isHuntable())) {
                return;
            }
            setAngerTargetIfNearer(nearby, target);
        });
    }

    /**
     * Each neighbour targets its own nearest visible player, not this piglin's, and neighbours
     * that see no player are left alone.
     */
    protected static void angerAdultsAtNearestPlayers(AbstractPiglin piglin) {
        getNearbyAdultPiglins(piglin).forEach((nearby) -> getNearestVisiblePlayer(nearby).ifPresent((player) -> setAngerTarget(nearby, player)));
    }

    /**
     * Stores the entity's UUID, not the entity, in NEAREST_VISIBLE_ADULT for 600 ticks after
     * clearing UNREACHABLE_SINCE; piglin targets also start the admire cooldown when this piglin
     * can hunt.
     */
    protected static void setAngerTarget(AbstractPiglin piglin, LivingEntity entity) {
        if (!TargetUtils.canTarget(piglin, entity)) {
            return;
        }

        piglin.getBrain().eraseMemory(MemoryModuleType.UNREACHABLE_SINCE);
        piglin.getBrain().setMemoryWithExpiry(MemoryModuleType.NEAREST_VISIBLE_ADULT, entity.getUUID(), ANGER_TIMER);

        if (entity.getType() == EntityType.PIGLIN && piglin.canHunt()) {
            startAdmiringCooldown(piglin);
        }

        if (entity.getType() == EntityType.PLAYER && piglin.level().getGameRules().getBoolean(GameRules.PIGLIN_BARTERING)) {
            piglin.getBrain().setMemoryWithExpiry(MemoryModuleType.ADMIRING_PLAYER, true, ANGER_TIMER);
        }

    }

    // Prefers the nearest visible player over the given entity
    private static void setAngerTargetToNearestPlayer(AbstractPiglin piglin, LivingEntity entity) {
        Optional<Player> nearestPlayer = getNearestVisiblePlayer(piglin);
        if (nearestPlayer.isPresent()) {
            setAngerTarget(piglin, nearestPlayer.get());
        } else {
            setAngerTarget(piglin, entity);
        }
    }

    /**
     * If the remembered target wins the distance check it is kept untouched, so its 600-tick
     * expiry is not renewed; otherwise the new target is written through setAngerTarget.
     */
    private static void setAngerTargetIfNearer(AbstractPiglin piglin, LivingEntity target) {
        Optional<LivingEntity> currentTarget = getCurrentAngerTarget(piglin);
        LivingEntity nearerTarget = BehaviorUtils.getNearerTarget(piglin, currentTarget, target);
        if (currentTarget.isPresent() && currentTarget.get() == nearerTarget) {
            return;
        }
        setAngerTarget(piglin, nearerTarget);
    }

    private static Optional<LivingEntity> getCurrentAngerTarget(AbstractPiglin piglin) {
        return BehaviorUtils.getTargetMemory(piglin, MemoryModuleType.NEAREST_VISIBLE_ADULT);
    }

    /**
     * Returns the ANGRY_AT memory as is, or empty when it is absent.
     */
    public static Optional<LivingEntity> getNearestAdmireItem(Piglin piglin) {
        if (piglin.getBrain().hasMemoryValue(MemoryModuleType.ANGRY_AT)) {
            return piglin.getBrain().getMemory(MemoryModuleType.ANGRY_AT);
        }
        return Optional.empty();
    }

    public static Optional<Player> getNearestVisiblePlayer(AbstractPiglin piglin) {
        if (piglin.getBrain().hasMemoryValue(MemoryModuleType.NEAREST_VISIBLE_PLAYER)) {
            return piglin.getBrain().getMemory(MemoryModuleType.NEAREST_VISIBLE_PLAYER);
        }
        return Optional.empty();
    }

    /**
     * Only Piglin instances in NEARBY_PIGLINS receive the target; other entries in that list are
     * skipped.
     */
    private static void shareTarget(Piglin piglin, LivingEntity target) {
        getNearbyPiglins(piglin).stream().filter((nearby) -> nearby instanceof Piglin).forEach((nearby) -> applySharedTarget((Piglin) nearby, target));
    }

    // Keeps whichever of the shared and the already remembered targets is nearest
    private static void applySharedTarget(Piglin piglin, LivingEntity target) {
        // ANGRY_AT and ADMIRE_TARGET are each compared in turn against the current choice, so the
        // nearest of the three wins before setAngryAt overwrites ANGRY_AT.
        Brain<Piglin> brain = piglin.getBrain();
        LivingEntity chosen = target;
        chosen = BehaviorUtils.getNearerTarget(piglin, brain.getMemory(MemoryModuleType.ANGRY_AT), chosen);
        chosen = BehaviorUtils.getNearerTarget(piglin, brain.getMemory(MemoryModuleType.ADMIRE_TARGET), chosen);
        setAngryAt(piglin, chosen);
    }

    /**
     * True when there is no ANGRY_AT; for a piglin target it is true unless outnumbered, for a
     * hoglin or zoglin true unless it is already the attack target, and false for anything else.
     */
    private static boolean hasNearbyBrute(Piglin piglin) {
        Brain<Piglin> brain = piglin.getBrain();
        if (!brain.hasMemoryValue(MemoryModuleType.ANGRY_AT)) {
            return true;
        }

        LivingEntity target = brain.getMemory(MemoryModuleType.ANGRY_AT).get();
        EntityType<?> type = target.getType();
        if (type == EntityType.PIGLIN) {
            return isNotOutnumbered(piglin);
        }

        if (isHuntable(type)) {
            return !brain.isMemoryValue(MemoryModuleType.ATTACK_TARGET, target);
        }

        return false;
    }

    private static boolean isNotOutnumbered(Piglin piglin) {
        return !isOutnumbered(piglin);
    }

    // Allies count the piglin itself
    private static boolean isOutnumbered(Piglin piglin) {
        // Absent counts read as 0; e.g. 2 allies and 3 rivals gives 3 against 3, not outnumbered,
        // while 4 rivals would be.
        int allies = piglin.getBrain().getMemory(MemoryModuleType.ALLY_COUNT).orElse(0) + 1;
        int rivals = piglin.getBrain().getMemory(MemoryModuleType.RIVAL_COUNT).orElse(0);
        return rivals > allies;
    }

    /**
     * Clears the other target memories first so only the new ANGRY_AT drives behaviour, then
     * blocks admiring for 30 to 120 ticks.
     */
    private static void setAngryAt(Piglin piglin, LivingEntity target) {
        piglin.getBrain().eraseMemory(MemoryModuleType.NEAREST_VISIBLE_ADULT);
        piglin.getBrain().eraseMemory(MemoryModuleType.ADMIRE_TARGET);
        piglin.getBrain().eraseMemory(MemoryModuleType.NAVIGATION_TARGET);
        piglin.getBrain().setMemoryWithExpiry(MemoryModuleType.ANGRY_AT, target, ANGER_DURATION.sample(piglin.level().random));
        startAdmiringCooldown(piglin);
    }

    protected static void startAdmiringCooldown(AbstractPiglin piglin) {
        piglin.getBrain().setMemoryWithExpiry(MemoryModuleType.ADMIRING_DISABLED, true, ADMIRE_DURATION.sample(piglin.level().random));
    }

    /**
     * isCelebrating reads this same memory, so for 200 ticks admirable items are neither picked
     * up nor celebrated again.
     */
    private static void startCelebrating(Piglin piglin) {
        piglin.getBrain().setMemoryWithExpiry(MemoryModuleType.CELEBRATING, true, LONG_TIMEOUT);
    }

    /**
     * Falls back to the piglin's own position when no random spot within 4 horizontally and 2
     * vertically is found.
     */
    private static Vec3 getThrowPosition(Piglin piglin) {
        Vec3 position = DefaultRandomPos.getPos(piglin, 4, 2);
        return position == null ? piglin.position() : position;
    }

    private static boolean isCelebrating(Piglin piglin) {
        return piglin.getBrain().hasMemoryValue(MemoryModuleType.CELEBRATING);
    }

    /**
     * True only while IDLE is the active activity; no age check is made.
     */
    protected static boolean isAdultPiglin(AbstractPiglin piglin) {
        return piglin.getBrain().isActive(Activity.IDLE);
    }

    /**
     * True when the entity holds any gold nugget, whatever hand or slot hasItem covers.
     */
    private static boolean hasGoldNugget(LivingEntity entity) {
        return entity.hasItem(Items.GOLD_NUGGET);
    }

    private static void startAdmiringItem(LivingEntity entity) {
        entity.getBrain().setMemoryWithExpiry(MemoryModuleType.ADMIRING_ITEM, true, ADMIRE_ITEM_TIME);
    }

    private static boolean isAdmiringItem(Piglin piglin) {
        return piglin.getBrain().hasMemoryValue(MemoryModuleType.ADMIRING_ITEM);
    }

    private static boolean isBarterable(ItemStack stack) {
        return stack.is(BARTER_ITEM);
    }

    private static boolean isAdmirable(ItemStack stack) {
        return stack.isIn(ItemTags.PIGLIN_ADMIRABLE);
    }

    /**
     * Reads the ADMIRING memory; in getSoundForActivity this chooses AMBIENT over IDLE.
     */
    private static boolean isAttackReady(Piglin piglin) {
        return piglin.getBrain().hasMemoryValue(MemoryModuleType.ADMIRING);
    }

    private static boolean hasAdmireMemory(LivingEntity entity) {
        return entity.getBrain().hasMemoryValue(MemoryModuleType.ADMIRED_RECENTLY);
    }

    private static boolean lacksAdmireMemory(LivingEntity entity) {
        return !hasAdmireMemory(entity);
    }

    /**
     * True only for a player holding an item that passes isPiglinLoved; other entity types always
     * fail.
     */
    public static boolean isAdult(final LivingEntity entity) {
        return entity.getType() == EntityType.PLAYER && entity.hasItemMatching(PiglinAi::isPiglinLoved);
    }

    private static boolean isFleeing(Piglin piglin) {
        return piglin.getBrain().hasMemoryValue(MemoryModuleType.RECENTLY_HIT_BY_PLAYER);
    }

    private static boolean isHunted(LivingEntity entity) {
        return entity.getBrain().hasMemoryValue(MemoryModuleType.HUNTED);
    }

    private static boolean isHandFull(Piglin piglin) {
        return !piglin.getOffhandItem().isEmpty();
    }

    /**
     * True unless the offhand holds a piglin-loved item, so an occupied offhand with anything else
     * still allows admiring.
     */
    private static boolean canAdmire(Piglin piglin) {
        return piglin.getOffhandItem().isEmpty() || !isPiglinLoved(piglin.getOffhandItem());
    }

    public static boolean isHuntable(EntityType<?> type) {
        return type == EntityType.HOGLIN || type == EntityType.ZOGLIN;
    }
}
