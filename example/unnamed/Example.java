/*
 * Runs a console walkthrough that builds one ServerLevel with seed 7, places entities in it and
 * drives the static PiglinAi helpers, the piglin admiration tasks and a series of behaviour tasks,
 * printing each outcome through show. All entities share the one level, so memories set and events
 * appended by one step are still there for later steps, and last reports whichever event was
 * appended most recently. Order matters throughout: memories written early (admire target, dancing
 * flags, admiring flags) feed later calls, and level.time is advanced by hand between task ticks.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class Example
{
    public static void main(String[] args)
    {
        ServerLevel level = new ServerLevel(7L);
        Piglin piglin = spawn(new Piglin(level), 0, 0);
        Player player = spawn(new Player(level), 6, 0);
        Brain<Piglin> brain = piglin.getBrain();
        show("initBrain", PiglinAi.initBrain(piglin, brain).getActiveNonCoreActivity());

        // The tests show an expiry of 2 keeps ADMIRE_TARGET for exactly two brain ticks: FIGHT
        // right away, still FIGHT after one tick, IDLE after the second, so the three ticks below
        // outlast it.
        brain.setMemoryWithExpiry(MemoryModuleType.ADMIRE_TARGET, player, 2);
        // Both flags are set because the tests show IS_DANCING alone leaves isDancing false, while
        // DANCING plus IS_DANCING makes it true.
        brain.setMemory(MemoryModuleType.DANCING, true);
        brain.setMemory(MemoryModuleType.IS_DANCING, true);
        PiglinAi.updateActivity(piglin);
        show("updateActivity", brain.getActiveNonCoreActivity() + ", " + last(level) + ", aggressive " + piglin.isAggressive() + ", dancing " + piglin.isDancing());
        // level.time is advanced after each tick so each of the three ticks runs at a later time.
        for (int i = 0; i < 3; ++i)
        {
            brain.tick(level, piglin);
            ++level.time;
        }
        // With DANCING gone, the dancing flag printed next is judged without it, as in the tests
        // where IS_DANCING alone did not mark the piglin as dancing.
        brain.eraseMemory(MemoryModuleType.DANCING);
        PiglinAi.updateActivity(piglin);
        show("tick and updateActivity", brain.getActiveNonCoreActivity() + ", " + last(level) + ", aggressive " + piglin.isAggressive() + ", dancing " + piglin.isDancing());

        // A stack of 3: the tests show pickUpItem moves gold into the offhand and leaves 2 on the
        // ground, so the printed ground stack shows the split.
        ItemEntity gold = new ItemEntity(level, new ItemStack(Items.GOLD_INGOT, 3));
        PiglinAi.pickUpItem(piglin, gold);
        show("pickUpItem gold", "offhand " + piglin.getOffhandItem() + ", ground " + gold.getItemStack() + ", admiring " + brain.hasMemoryValue(MemoryModuleType.ADMIRING_ITEM));
        // The tests show a porkchop pickup sets CELEBRATING.
        PiglinAi.pickUpItem(piglin, new ItemEntity(level, new ItemStack(Items.PORKCHOP)));
        show("pickUpItem admirable", "celebrating " + brain.hasMemoryValue(MemoryModuleType.CELEBRATING));
        // Crossbow and cobblestone are not kept: the tests show the item entity is no longer alive
        // and a "piglin threw" event naming the item is logged, which last prints.
        PiglinAi.pickUpItem(piglin, new ItemEntity(level, new ItemStack(Items.CROSSBOW)));
        show("pickUpItem crossbow", last(level));
        PiglinAi.pickUpItem(piglin, new ItemEntity(level, new ItemStack(Items.COBBLESTONE, 4)));
        show("pickUpItem plain", last(level));

        Piglin trader = spawn(new Piglin(level), 2, 2);
        PiglinAi.initBrain(trader, trader.getBrain());
        // Admiring must be on first, since canBarterWith is false when the piglin is not admiring.
        trader.setAdmiring(true);
        player.setItemSlot(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLD_INGOT, 2));
        // With 2 gold ingots the tests show CONSUME and one ingot left in the player's hand.
        show("tryBarterItem gold", PiglinAi.tryBarterItem(trader, player, InteractionHand.MAIN_HAND) + ", player keeps " + player.getMainHandItem());
        player.setItemSlot(InteractionHand.OFF_HAND, new ItemStack(Items.COBBLESTONE));
        // A non-gold item gives PASS and is not consumed.
        show("tryBarterItem other", PiglinAi.tryBarterItem(trader, player, InteractionHand.OFF_HAND));
        // Passing true makes the piglin throw its barter result, so last shows a "piglin threw"
        // event.
        PiglinAi.stopAdmiring(trader, true);
        show("stopAdmiring bartering", last(level));
        trader.setItemSlot(InteractionHand.OFF_HAND, new ItemStack(Items.GOLD_INGOT));
        // Passing false with gold in the offhand empties the offhand without logging any event, as
        // the tests assert.
        PiglinAi.stopAdmiring(trader, false);
        show("stopAdmiring without barter", "offhand " + trader.getOffhandItem() + ", inventory " + trader.inventory);
        trader.setItemSlot(InteractionHand.OFF_HAND, new ItemStack(Items.PORKCHOP));
        // dropOffhandItem acts only while ADMIRING_ITEM has a value, so it is set here first.
        trader.getBrain().setMemory(MemoryModuleType.ADMIRING_ITEM, true);
        PiglinAi.dropOffhandItem(trader);
        // The dropped item is read back as the newest entry in level.entities.
        show("dropOffhandItem", "offhand " + trader.getOffhandItem() + ", dropped " + level.entities.get(level.entities.size() - 1));
        // For an adult, the tests show gold can be picked up with an empty offhand and a soul
        // torch cannot.
        show("canPickUp", "gold " + PiglinAi.canPickUp(trader, new ItemStack(Items.GOLD_INGOT)) + ", soul torch " + PiglinAi.canPickUp(trader, new ItemStack(Items.SOUL_TORCH)));

        Hoglin hoglin = spawn(new Hoglin(level), 20, 0);
        // A player hit sets RECENTLY_HIT_BY_PLAYER and makes the trader ANGRY_AT that player.
        PiglinAi.wasHurtBy(trader, player);
        show("wasHurtBy player", "angry at " + trader.getBrain().getMemory(MemoryModuleType.ANGRY_AT) + ", hit by player " + trader.getBrain().hasMemoryValue(MemoryModuleType.RECENTLY_HIT_BY_PLAYER));
        // NEARBY_ADULT_PIGLINS decides who is alerted, so listing piglin here is what lets the
        // next hit reach it.
        trader.getBrain().setMemory(MemoryModuleType.NEARBY_ADULT_PIGLINS, List.of(piglin));
        PiglinAi.wasHurtBy(trader, hoglin);
        // NEAREST_VISIBLE_ADULT holds a UUID, so it is mapped through level::getEntity to print
        // the entity itself.
        show("wasHurtBy mob", "angry at " + trader.getBrain().getMemory(MemoryModuleType.ANGRY_AT) + ", neighbour targets " + piglin.getBrain().getMemory(MemoryModuleType.NEAREST_VISIBLE_ADULT).map(level::getEntity));
        PiglinAi.reactToTarget(trader, hoglin);
        show("reactToTarget", trader.getBrain().getMemory(MemoryModuleType.NEAREST_VISIBLE_ADULT).map(level::getEntity));

        Piglin idler = spawn(new Piglin(level), 4, 4);
        PiglinAi.initBrain(idler, idler.getBrain());
        // With the bartering rule on, the tests show nearby piglins get ADMIRING_PLAYER instead of
        // a target.
        PiglinAi.angerNearbyPiglins(player, false);
        show("angerNearbyPiglins bartering on", "admiring player " + idler.getBrain().hasMemoryValue(MemoryModuleType.ADMIRING_PLAYER));
        // Erased so the next print reflects only the second call.
        idler.getBrain().eraseMemory(MemoryModuleType.ADMIRING_PLAYER);
        // With bartering off, the tests show no ADMIRING_PLAYER and the player's UUID stored under
        // NEAREST_VISIBLE_ADULT.
        level.getGameRules().set(GameRules.PIGLIN_BARTERING, false);
        PiglinAi.angerNearbyPiglins(player, false);
        show("angerNearbyPiglins bartering off", "admiring player " + idler.getBrain().hasMemoryValue(MemoryModuleType.ADMIRING_PLAYER) + ", target " + idler.getBrain().getMemory(MemoryModuleType.NEAREST_VISIBLE_ADULT).map(level::getEntity));
        show("getSound", PiglinAi.getSound(piglin));
        // setAdmireCooldown writes ADMIRING_DISABLED.
        PiglinAi.setAdmireCooldown(idler, level.random);
        show("setAdmireCooldown", idler.getBrain().hasMemoryValue(MemoryModuleType.ADMIRING_DISABLED));

        // Armour slot 3 is what hasGoldArmor reads; the tests show a golden helmet held in a hand
        // does not count.
        player.getArmorSlots().set(3, new ItemStack(Items.GOLDEN_HELMET));
        idler.getBrain().setMemory(MemoryModuleType.NEAREST_VISIBLE_PLAYER, player);
        show("queries", "gold armour " + PiglinAi.hasGoldArmor(player) + ", huntable " + PiglinAi.isHuntable(hoglin.getType()) + ", adult " + PiglinAi.isAdult(player)
                + ", loved " + PiglinAi.isPiglinLoved(new ItemStack(Items.GOLD_BLOCK)) + ", visible player " + PiglinAi.getNearestVisiblePlayer(idler)
                + ", admire item " + PiglinAi.getNearestAdmireItem(trader) + ", nearby " + PiglinAi.getNearbyPiglins(idler).size() + ", barter " + PiglinAi.canBarterWith(idler, new ItemStack(Items.GOLD_INGOT)));

        Piglin admirer = spawn(new Piglin(level), -4, 4);
        admirer.getBrain().setMemory(MemoryModuleType.NEAREST_ITEM_TO_ADMIRE, new ItemEntity(level, new ItemStack(Items.GOLD_INGOT)));
        // The tests show admireItemCheck accepts a loved item and sets ADMIRING_ITEM, while
        // cobblestone is refused.
        show("admireItemCheck", PiglinAdmireItemRule.admireItemCheck(119).e(level, admirer, level.time) + ", admiring item " + admirer.getBrain().hasMemoryValue(MemoryModuleType.ADMIRING_ITEM));
        Piglin dead = spawn(new Piglin(level), -6, 4);
        // Health 0 makes the admire target dead, the case in which the tests show
        // admireItemBehavior setting ADMIRING_DISABLED.
        dead.health = 0.0F;
        admirer.getBrain().setMemory(MemoryModuleType.ADMIRE_TARGET, dead);
        show("admireItemBehavior", PiglinItemAdmiration.admireItemBehavior().e(level, admirer, level.time) + ", admiring disabled " + admirer.getBrain().hasMemoryValue(MemoryModuleType.ADMIRING_DISABLED));

        bmx villager = spawn(new bmx(new EntityType<>("villager"), level), 0, -10);
        // Nothing is put into level.raids here, so CheckCoreTask can switch activity, as in the
        // raid-free case of the tests.
        villager.dN().a(bvq.D, true);
        show("CheckCoreTask", CheckCoreTask.create().e(level, villager, level.time) + ", activity " + villager.dN().getActiveNonCoreActivity());
        bog<bmo> clear = ThrottledClearTask.create();
        // draws starts at 1 so the count includes the call that finally returned true.
        int draws = 1;
        while (!clear.e(level, villager, level.time))
        {
            ++draws;
        }
        show("ThrottledClearTask", "ran after " + draws + " draws, activity " + villager.dN().getActiveNonCoreActivity());
        level.y().add(new hx(10, 0, -10), bxu.n);
        // The task reads the level time; the tests show a run at 100 is refused again one tick
        // later but allowed at 150.
        level.time = 100;
        show("FindFreeSpotTask", FindFreeSpotTask.create(0.5F).e(level, villager, level.time) + ", " + villager.dN().c(bvq.m) + ", " + last(level));
        villager.dN().b(bvq.m);
        // The tests show this task stores bvq.m only when the villager is farther from the target
        // than the last argument allows.
        show("MoveToTargetTask", MoveToTargetTask.create(16, 0.5F, 1).e(level, villager, level.time) + ", target " + villager.dN().c(bvq.C).orElse(null) + ", " + villager.dN().c(bvq.m));

        Mob follower = spawn(new Mob(new EntityType<>("mob"), level), 0, 10);
        Mob zombified = spawn(new Mob(EntityType.ZOMBIFIED_PIGLIN, level), 3, 10);
        // Only zombified matches the type given to FollowEntityTask; the player in the list has
        // another type.
        follower.dN().a(bvq.h, new bvs(follower, List.of(zombified, player)));
        show("FollowEntityTask", FollowEntityTask.create(EntityType.ZOMBIFIED_PIGLIN, 8, MemoryModuleType.WALK_TARGET, 0.6F, 2).e(level, follower, level.time) + ", " + follower.dN().c(bvq.m));
        follower.dN().b(bvq.m);
        // The nugget sits at (2.5, 12.5), about 2.8 blocks from the follower at (0.5, 10.5), well
        // inside the range of 9.
        follower.dN().a(bvq.L, spawn(new ItemEntity(level, new ItemStack(Items.GOLD_NUGGET)), 2, 12));
        show("ItemSeekTask", ItemSeekTask.create(0.6F, false, 9).e(level, follower, level.time) + ", " + follower.dN().c(bvq.n));

        cfd farmer = spawn(new cfd(new EntityType<>("farmer"), level), 0, -14);
        // The tests show RetreatTask succeeds for profession cfg.c only while xp is 0, and then
        // sets cfg.b.
        farmer.a(farmer.gq().a(cfg.c));
        show("RetreatTask", RetreatTask.create().e(level, farmer, level.time) + ", profession " + farmer.gq().b() + ", " + last(level));

        List<String> ran = new ArrayList<>();
        // Each lambda records its name, so ran shows which of the two children was run; the tests
        // show exactly one runs per start.
        RunOneRandomTask<bmo> runOne = new RunOneRandomTask<>(ImmutableList.of(Pair.of(Tasks.check(entity -> ran.add("first")), 1), Pair.of(Tasks.check(entity -> ran.add("second")), 3)));
        show("RunOneRandomTask", runOne.e(level, follower, level.time) + ", ran " + ran);
        OneShotTask<bmo> oneShot = Tasks.check(entity -> true);
        oneShot.e(level, follower, level.time);
        // Read between start and tick: the tests show RUNNING after a successful start and STOPPED
        // after one tick.
        bof.a afterStart = oneShot.a();
        oneShot.f(level, follower, level.time);
        show("OneShotTask", afterStart + " then " + oneShot.a() + ", " + oneShot.b());

        Mob jumper = spawn(new Mob(new EntityType<>("goat"), level), 0, 20);
        // The stone block gives the jumper a landing spot 3 blocks east of it.
        level.blocks.put(new hx(3, 0, 20), cxa.STONE);
        LongJumpTask<Mob> jump = new LongJumpTask<>(UniformInt.create(60, 120), 4, 2, 1.5F, mob -> SoundEvents.PIGLIN_IDLE);
        boolean started = jump.e(level, jumper, level.time);
        // Ticks until the task stops running or bvq.T gets a value, the same exit test the tests
        // use.
        while (jump.a() == bof.a.RUNNING && jumper.dN().c(bvq.T).isEmpty())
        {
            jump.f(level, jumper, ++level.time);
        }
        show("LongJumpTask", started + ", aimed at " + jumper.dN().c(bvq.n).orElse(null) + ", velocity " + jumper.deltaMovement + ", " + last(level));

        bmx giver = spawn(new bmx(new EntityType<>("villager"), level), 0, 30);
        Player receiver = spawn(new Player(level), 5, 30);
        giver.dN().a(bvq.h, new bvs(giver, List.of(receiver)));
        ItemDeliveryTask<bmx> delivery = new ItemDeliveryTask<>(mob -> 100, 2, 3, 0.5F, (mob, target) -> target instanceof Player, 20, mob -> SoundEvents.PIGLIN_IDLE);
        boolean delivering = delivery.e(level, giver, level.time);
        delivery.f(level, giver, level.time);
        // Moved to (2.5, 30.5), the spot the tests show the task choosing 2 blocks along towards
        // the receiver, so waiting can begin.
        giver.setPos(2.5, 0.0, 30.5);
        while (delivery.a() == bof.a.RUNNING)
        {
            delivery.f(level, giver, ++level.time);
        }
        show("ItemDeliveryTask", delivering + ", " + giver.dN().c(bvq.m).orElse(null) + ", throw " + giver.dN().c(bvq.W).orElse(null) + ", " + last(level));
    }

    /**
     * Adds 0.5 to x and z so the entity stands in the centre of the block, at height 0.
     */
    private static <T extends Entity> T spawn(T entity, double x, double z)
    {
        entity.setPos(x + 0.5, 0.0, z + 0.5);
        return entity;
    }

    private static String last(ctx level)
    {
        // Returns "no event" for an empty list so the printout never fails on an empty log.
        return level.events.isEmpty() ? "no event" : level.events.get(level.events.size() - 1);
    }

    private static void show(String job, Object result)
    {
        System.out.println(job + ": " + result);
    }
}
