/*
 * JUnit tests that fix the observable rules of the static PiglinAi helpers and of the two
 * admiration tasks, using a fresh ServerLevel with seed 3, a piglin at block (0, 0) with an
 * initialised brain, and a player 8 blocks away. Results are checked through brain memories,
 * entity state and the level's events list, where sounds and throws are logged as strings. threw
 * searches that list, so a throw is detected even if later events follow it. Several tests set and
 * erase memories in sequence so that only one condition differs between consecutive assertions.
 */
package unnamed;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PiglinAiTest
{
    private final ServerLevel level = new ServerLevel(3L);
    /**
     * Field initialisers run in declaration order, so level must come before piglin and brain,
     * which both depend on it.
     */
    private final Piglin piglin = piglin(0, 0);
    private final Brain<Piglin> brain = this.piglin.getBrain();
    private final Player player = at(new Player(this.level), 8, 0);

    /**
     * Every piglin made here has initBrain run, so it starts in IDLE as the first test asserts.
     */
    private Piglin piglin(double x, double z)
    {
        Piglin made = at(new Piglin(this.level), x, z);
        PiglinAi.initBrain(made, made.getBrain());
        return made;
    }

    private static <T extends Entity> T at(T entity, double x, double z)
    {
        entity.setPos(x + 0.5, 0.0, z + 0.5);
        return entity;
    }

    /**
     * Matches any logged event, not only the last, starting with "piglin threw" and containing the
     * item name.
     */
    private boolean threw(String item)
    {
        return this.level.events.stream().anyMatch(event -> event.startsWith("piglin threw") && event.contains(item));
    }

    @Test
    void initBrainStartsIdle()
    {
        assertEquals(Activity.IDLE, this.brain.getActiveNonCoreActivity().get());
    }

    /**
     * With an expiry of 2: FIGHT, aggressive and an angry sound right away, still FIGHT after one
     * tick, IDLE and not aggressive after the second.
     */
    @Test
    void updateActivityFollowsMemoryExpiry()
    {
        this.brain.setMemoryWithExpiry(MemoryModuleType.ADMIRE_TARGET, this.player, 2);
        PiglinAi.updateActivity(this.piglin);
        assertEquals(Activity.FIGHT, this.brain.getActiveNonCoreActivity().get());
        assertTrue(this.piglin.isAggressive());
        assertEquals("piglin sound piglin.angry", this.level.events.get(this.level.events.size() - 1));
        this.brain.tick(this.level, this.piglin);
        PiglinAi.updateActivity(this.piglin);
        assertEquals(Activity.FIGHT, this.brain.getActiveNonCoreActivity().get());
        this.brain.tick(this.level, this.piglin);
        PiglinAi.updateActivity(this.piglin);
        assertEquals(Activity.IDLE, this.brain.getActiveNonCoreActivity().get());
        assertFalse(this.piglin.isAggressive());
    }

    /**
     * IS_DANCING alone leaves isDancing false; with DANCING also set the piglin dances and the
     * activity is HUNT.
     */
    @Test
    void updateActivityMirrorsDancing()
    {
        this.brain.setMemory(MemoryModuleType.IS_DANCING, true);
        PiglinAi.updateActivity(this.piglin);
        assertFalse(this.piglin.isDancing());
        this.brain.setMemory(MemoryModuleType.DANCING, true);
        this.brain.setMemory(MemoryModuleType.IS_DANCING, true);
        PiglinAi.updateActivity(this.piglin);
        assertTrue(this.piglin.isDancing());
        assertEquals(Activity.HUNT, this.brain.getActiveNonCoreActivity().get());
    }

    /**
     * The porkchop in the offhand is displaced and dropped as the newest entity, one of the 3 gold
     * ingots goes to the offhand leaving 2 on the ground, the main hand stays empty and
     * ADMIRING_ITEM is set.
     */
    @Test
    void pickUpGoldGoesToOffhandAndStartsAdmiring()
    {
        this.piglin.setItemSlot(InteractionHand.OFF_HAND, new ItemStack(Items.PORKCHOP));
        ItemEntity gold = new ItemEntity(this.level, new ItemStack(Items.GOLD_INGOT, 3));
        PiglinAi.pickUpItem(this.piglin, gold);
        assertTrue(this.piglin.getOffhandItem().is(Items.GOLD_INGOT));
        assertTrue(((ItemEntity) this.level.entities.get(this.level.entities.size() - 1)).getItemStack().is(Items.PORKCHOP));
        assertTrue(this.piglin.getMainHandItem().isEmpty());
        assertEquals(2, gold.getItemStack().getCount());
        assertTrue(this.brain.hasMemoryValue(MemoryModuleType.ADMIRING_ITEM));
    }

    /**
     * A porkchop sets CELEBRATING; a crossbow and cobblestone are each removed from the ground and
     * logged as thrown.
     */
    @Test
    void pickUpOtherItems()
    {
        PiglinAi.pickUpItem(this.piglin, new ItemEntity(this.level, new ItemStack(Items.PORKCHOP)));
        assertTrue(this.brain.hasMemoryValue(MemoryModuleType.CELEBRATING));
        ItemEntity crossbow = new ItemEntity(this.level, new ItemStack(Items.CROSSBOW));
        PiglinAi.pickUpItem(this.piglin, crossbow);
        assertFalse(crossbow.isAlive());
        assertTrue(this.threw("crossbow"));
        ItemEntity last = new ItemEntity(this.level, new ItemStack(Items.COBBLESTONE));
        PiglinAi.pickUpItem(this.piglin, last);
        assertFalse(last.isAlive());
        assertTrue(this.threw("cobblestone"));
    }

    /**
     * Admiring with 2 gold: CONSUME leaves 1 ingot; stopping with a barter then empties both hands
     * and logs a throw.
     */
    @Test
    void barterThrowsLootAndConsumesGold()
    {
        this.piglin.setAdmiring(true);
        this.player.setItemSlot(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLD_INGOT, 2));
        assertEquals(InteractionResult.CONSUME, PiglinAi.tryBarterItem(this.piglin, this.player, InteractionHand.MAIN_HAND));
        assertEquals(1, this.player.getMainHandItem().getCount());
        PiglinAi.stopAdmiring(this.piglin, true);
        assertTrue(this.piglin.getOffhandItem().isEmpty());
        assertTrue(this.piglin.getMainHandItem().isEmpty());
        assertTrue(this.level.events.stream().anyMatch(event -> event.startsWith("piglin threw")));
    }

    /**
     * Each blocking condition is erased before the next is tried, so exactly one reason for
     * refusal is in force at each assertion.
     */
    @Test
    void barterGate()
    {
        this.player.setItemSlot(InteractionHand.MAIN_HAND, new ItemStack(Items.COBBLESTONE));
        this.piglin.setAdmiring(true);
        assertEquals(InteractionResult.PASS, PiglinAi.tryBarterItem(this.piglin, this.player, InteractionHand.MAIN_HAND));
        assertEquals(1, this.player.getMainHandItem().getCount());
        ItemStack gold = new ItemStack(Items.GOLD_INGOT);
        assertTrue(PiglinAi.canBarterWith(this.piglin, gold));
        this.brain.setMemory(MemoryModuleType.ADMIRING_ITEM, true);
        assertFalse(PiglinAi.canBarterWith(this.piglin, gold));
        this.brain.eraseMemory(MemoryModuleType.ADMIRING_ITEM);
        this.brain.setMemory(MemoryModuleType.RECENTLY_HIT_BY_PLAYER, true);
        assertFalse(PiglinAi.canBarterWith(this.piglin, gold));
        this.brain.eraseMemory(MemoryModuleType.RECENTLY_HIT_BY_PLAYER);
        this.piglin.setAdmiring(false);
        assertFalse(PiglinAi.canBarterWith(this.piglin, gold));
    }

    /**
     * Stopping without a barter empties the offhand and logs nothing. Stopping with a barter
     * throws a porkchop held in the offhand. When not admiring, the main-hand cobblestone is
     * thrown and the inventory stays empty.
     */
    @Test
    void stopAdmiringBranches()
    {
        this.piglin.setAdmiring(true);
        this.piglin.setItemSlot(InteractionHand.OFF_HAND, new ItemStack(Items.GOLD_INGOT));
        PiglinAi.stopAdmiring(this.piglin, false);
        assertTrue(this.piglin.getOffhandItem().isEmpty());
        assertTrue(this.level.events.isEmpty());
        this.piglin.setItemSlot(InteractionHand.OFF_HAND, new ItemStack(Items.PORKCHOP));
        PiglinAi.stopAdmiring(this.piglin, true);
        assertTrue(this.threw("porkchop"));
        this.piglin.setAdmiring(false);
        this.piglin.setMainHandItem(new ItemStack(Items.COBBLESTONE));
        this.piglin.setItemSlot(InteractionHand.OFF_HAND, new ItemStack(Items.STRING));
        PiglinAi.stopAdmiring(this.piglin, true);
        assertTrue(this.threw("cobblestone"));
        assertTrue(this.piglin.inventory.isEmpty());
    }

    /**
     * Without ADMIRING_ITEM the offhand is kept; with it, the offhand is emptied and an ItemEntity
     * is added.
     */
    @Test
    void dropOffhandItemOnlyWhileAdmiring()
    {
        this.piglin.setItemSlot(InteractionHand.OFF_HAND, new ItemStack(Items.PORKCHOP));
        PiglinAi.dropOffhandItem(this.piglin);
        assertFalse(this.piglin.getOffhandItem().isEmpty());
        this.brain.setMemory(MemoryModuleType.ADMIRING_ITEM, true);
        PiglinAi.dropOffhandItem(this.piglin);
        assertTrue(this.piglin.getOffhandItem().isEmpty());
        assertTrue(this.level.entities.get(this.level.entities.size() - 1) instanceof ItemEntity);
    }

    /**
     * Adult: soul torch and quartz refused, gold accepted, refused again with gold in the offhand.
     * RECENTLY_HIT_BY_PLAYER is never erased here, so it stays set in all later steps. A baby may
     * take a soul torch but not a porkchop while CELEBRATING.
     */
    @Test
    void canPickUpChecksInOrder()
    {
        assertFalse(PiglinAi.canPickUp(this.piglin, new ItemStack(Items.SOUL_TORCH)));
        assertFalse(PiglinAi.canPickUp(this.piglin, new ItemStack(Items.QUARTZ)));
        assertTrue(PiglinAi.canPickUp(this.piglin, new ItemStack(Items.GOLD_INGOT)));
        this.piglin.setItemSlot(InteractionHand.OFF_HAND, new ItemStack(Items.GOLD_BLOCK));
        assertFalse(PiglinAi.canPickUp(this.piglin, new ItemStack(Items.GOLD_INGOT)));
        this.piglin.setItemSlot(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        this.brain.setMemory(MemoryModuleType.RECENTLY_HIT_BY_PLAYER, true);
        this.brain.setMemory(MemoryModuleType.ADMIRE_TARGET, this.player);
        assertFalse(PiglinAi.canPickUp(this.piglin, new ItemStack(Items.GOLD_INGOT)));
        this.brain.eraseMemory(MemoryModuleType.ADMIRE_TARGET);
        this.piglin.baby = true;
        assertTrue(PiglinAi.canPickUp(this.piglin, new ItemStack(Items.SOUL_TORCH)));
        this.brain.setMemory(MemoryModuleType.CELEBRATING, true);
        assertFalse(PiglinAi.canPickUp(this.piglin, new ItemStack(Items.PORKCHOP)));
    }

    /**
     * IDLE by default, JEALOUS with ADMIRED_RECENTLY, RETREAT while admiring an item, AMBIENT once
     * brute, and ANGRY once an admire target drives FIGHT, even with brute still true.
     */
    @Test
    void soundFollowsActivity()
    {
        assertEquals(SoundEvents.PIGLIN_IDLE, PiglinAi.getSound(this.piglin).get());
        this.brain.setMemory(MemoryModuleType.ADMIRED_RECENTLY, true);
        assertEquals(SoundEvents.PIGLIN_JEALOUS, PiglinAi.getSound(this.piglin).get());
        this.brain.setMemory(MemoryModuleType.ADMIRING_ITEM, true);
        PiglinAi.updateActivity(this.piglin);
        assertEquals(SoundEvents.PIGLIN_RETREAT, PiglinAi.getSound(this.piglin).get());
        this.piglin.brute = true;
        assertEquals(SoundEvents.PIGLIN_AMBIENT, PiglinAi.getSound(this.piglin).get());
        this.brain.setMemory(MemoryModuleType.ADMIRE_TARGET, this.player);
        this.brain.eraseMemory(MemoryModuleType.ADMIRING_ITEM);
        PiglinAi.updateActivity(this.piglin);
        assertEquals(SoundEvents.PIGLIN_ANGRY, PiglinAi.getSound(this.piglin).get());
    }

    /**
     * A player hit sets RECENTLY_HIT_BY_PLAYER and ANGRY_AT; a later hit from another piglin
     * leaves ANGRY_AT on the player.
     */
    @Test
    void wasHurtByPlayerAngersAdult()
    {
        PiglinAi.wasHurtBy(this.piglin, this.player);
        assertTrue(this.brain.hasMemoryValue(MemoryModuleType.RECENTLY_HIT_BY_PLAYER));
        assertEquals(this.player, this.brain.getMemory(MemoryModuleType.ANGRY_AT).get());
        PiglinAi.wasHurtBy(this.piglin, this.piglin(1, 1));
        assertEquals(this.player, this.brain.getMemory(MemoryModuleType.ANGRY_AT).get());
    }

    /**
     * With RIVAL_COUNT 1 the baby stores the attacker's UUID under NEAREST_VISIBLE_ADULT and gets
     * no ANGRY_AT; with RIVAL_COUNT 2 it and the piglin listed in NEARBY_PIGLINS both become
     * ANGRY_AT the attacker.
     */
    @Test
    void outnumberedBabyTurnsOnAttackerElseReacts()
    {
        Piglin baby = this.piglin(0, 3);
        baby.baby = true;
        Mob attacker = at(new Mob(EntityType.PIGLIN, this.level), 9, 3);
        baby.getBrain().setMemory(MemoryModuleType.RIVAL_COUNT, 1);
        PiglinAi.wasHurtBy(baby, attacker);
        assertFalse(baby.getBrain().hasMemoryValue(MemoryModuleType.ANGRY_AT));
        assertEquals(attacker.getUUID(), baby.getBrain().getMemory(MemoryModuleType.NEAREST_VISIBLE_ADULT).get());
        baby.getBrain().setMemory(MemoryModuleType.RIVAL_COUNT, 2);
        baby.getBrain().setMemory(MemoryModuleType.NEARBY_PIGLINS, List.of(this.piglin));
        PiglinAi.wasHurtBy(baby, attacker);
        assertEquals(attacker, baby.getBrain().getMemory(MemoryModuleType.ANGRY_AT).get());
        assertEquals(attacker, this.brain.getMemory(MemoryModuleType.ANGRY_AT).get());
    }

    /**
     * A hoglin hit passes the hoglin's UUID to the neighbour; with huntable false the alert writes
     * nothing; a piglin attacker 30 blocks away gives the neighbour ADMIRING_DISABLED.
     */
    @Test
    void hoglinAttackerAlertsNeighbours()
    {
        Hoglin hoglin = at(new Hoglin(this.level), 20, 0);
        Piglin neighbour = this.piglin(2, 0);
        this.brain.setMemory(MemoryModuleType.NEARBY_ADULT_PIGLINS, List.of(neighbour));
        PiglinAi.wasHurtBy(this.piglin, hoglin);
        assertEquals(hoglin.getUUID(), neighbour.getBrain().getMemory(MemoryModuleType.NEAREST_VISIBLE_ADULT).get());
        neighbour.getBrain().eraseMemory(MemoryModuleType.NEAREST_VISIBLE_ADULT);
        hoglin.huntable = false;
        PiglinAi.alertAdultPiglins(this.piglin, hoglin);
        assertFalse(neighbour.getBrain().hasMemoryValue(MemoryModuleType.NEAREST_VISIBLE_ADULT));
        PiglinAi.alertAdultPiglins(this.piglin, this.piglin(30, 0));
        assertTrue(neighbour.getBrain().hasMemoryValue(MemoryModuleType.ADMIRING_DISABLED));
    }

    /**
     * Bartering on gives ADMIRING_PLAYER; bartering off stores the player's UUID instead; a second
     * argument of true stores no target.
     */
    @Test
    void angerNearbyPiglinsFollowsBarteringRule()
    {
        PiglinAi.angerNearbyPiglins(this.player, false);
        assertTrue(this.brain.hasMemoryValue(MemoryModuleType.ADMIRING_PLAYER));
        this.brain.eraseMemory(MemoryModuleType.ADMIRING_PLAYER);
        this.level.getGameRules().set(GameRules.PIGLIN_BARTERING, false);
        PiglinAi.angerNearbyPiglins(this.player, false);
        assertFalse(this.brain.hasMemoryValue(MemoryModuleType.ADMIRING_PLAYER));
        assertEquals(this.player.getUUID(), this.brain.getMemory(MemoryModuleType.NEAREST_VISIBLE_ADULT).get());
        this.brain.eraseMemory(MemoryModuleType.NEAREST_VISIBLE_ADULT);
        PiglinAi.angerNearbyPiglins(this.player, true);
        assertFalse(this.brain.hasMemoryValue(MemoryModuleType.NEAREST_VISIBLE_ADULT));
    }

    /**
     * Only armour slot 3 is checked, and only a golden helmet there counts.
     */
    @Test
    void goldArmourIsReadFromArmourSlots()
    {
        this.player.setItemSlot(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLDEN_HELMET));
        assertFalse(PiglinAi.hasGoldArmor(this.player));
        this.player.getArmorSlots().set(3, new ItemStack(Items.IRON_HELMET));
        assertFalse(PiglinAi.hasGoldArmor(this.player));
        this.player.getArmorSlots().set(3, new ItemStack(Items.GOLDEN_HELMET));
        assertTrue(PiglinAi.hasGoldArmor(this.player));
    }

    /**
     * isAdult on the player is false with an empty offhand and true with gold there; ZOGLIN is
     * huntable and PIGLIN is not.
     */
    @Test
    void queriesAndCooldown()
    {
        PiglinAi.setAdmireCooldown(this.piglin, this.level.random);
        assertTrue(this.brain.hasMemoryValue(MemoryModuleType.ADMIRING_DISABLED));
        assertFalse(PiglinAi.isAdult(this.player));
        this.player.setItemSlot(InteractionHand.OFF_HAND, new ItemStack(Items.GOLD_INGOT));
        assertTrue(PiglinAi.isAdult(this.player));
        assertTrue(PiglinAi.isHuntable(EntityType.ZOGLIN));
        assertFalse(PiglinAi.isHuntable(EntityType.PIGLIN));
        assertTrue(PiglinAi.getNearestAdmireItem(this.piglin).isEmpty());
        this.brain.setMemory(MemoryModuleType.ANGRY_AT, this.player);
        assertEquals(this.player, PiglinAi.getNearestAdmireItem(this.piglin).get());
        assertTrue(PiglinAi.getNearbyPiglins(this.piglin).isEmpty());
        assertTrue(PiglinAi.getNearestVisiblePlayer(this.piglin).isEmpty());
    }

    /**
     * A cobblestone item is refused; a gold block is accepted and sets ADMIRING_ITEM.
     */
    @Test
    void admireItemCheckWantsLovedItem()
    {
        bog<LivingEntity> check = PiglinAdmireItemRule.admireItemCheck(119);
        this.brain.setMemory(MemoryModuleType.NEAREST_ITEM_TO_ADMIRE, new ItemEntity(this.level, new ItemStack(Items.COBBLESTONE)));
        assertFalse(check.e(this.level, this.piglin, 0L));
        this.brain.setMemory(MemoryModuleType.NEAREST_ITEM_TO_ADMIRE, new ItemEntity(this.level, new ItemStack(Items.GOLD_BLOCK)));
        assertTrue(check.e(this.level, this.piglin, 0L));
        assertTrue(this.brain.hasMemoryValue(MemoryModuleType.ADMIRING_ITEM));
    }

    /**
     * A live target lets the task start without disabling admiring. Once the target's health is 0
     * and the task has ticked, the next start succeeds and sets ADMIRING_DISABLED, and any start
     * after that is refused.
     */
    @Test
    void admireItemBehaviorDisablesOnDeadPiglin()
    {
        bog<LivingEntity> behavior = PiglinItemAdmiration.admireItemBehavior();
        Piglin target = this.piglin(3, 3);
        this.brain.setMemory(MemoryModuleType.ADMIRE_TARGET, target);
        assertTrue(behavior.e(this.level, this.piglin, 0L));
        assertFalse(this.brain.hasMemoryValue(MemoryModuleType.ADMIRING_DISABLED));
        target.health = 0.0F;
        behavior.f(this.level, this.piglin, 0L);
        assertTrue(behavior.e(this.level, this.piglin, 0L));
        assertTrue(this.brain.hasMemoryValue(MemoryModuleType.ADMIRING_DISABLED));
        assertFalse(behavior.e(this.level, this.piglin, 0L));
    }
}
