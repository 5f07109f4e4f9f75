// Stand-in for the host game: the entities under both name sets (Entity, bmo and LivingEntity, bmq and Mob, bmx, cfd, the piglins, Hoglin, Player, ccb and ItemEntity) and their types.
package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Imitates the game's entity classes as plain data. Each entity joins its level's list as soon as
 * it is built, and positions are simple coordinates. Living entities keep two hand slots and four
 * armour slots, and the piglin keeps a list of at most eight stacks.
 */
class bmc<T>
{
    private final String name;

    bmc(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}

class EntityType<T> extends bmc<T>
{
    public static final EntityType<Piglin> PIGLIN = new EntityType<>("piglin");
    public static final EntityType<Player> PLAYER = new EntityType<>("player");
    public static final EntityType<Hoglin> HOGLIN = new EntityType<>("hoglin");
    public static final EntityType<Mob> ZOGLIN = new EntityType<>("zoglin");
    public static final EntityType<Mob> ZOMBIFIED_PIGLIN = new EntityType<>("zombified_piglin");
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item");

    EntityType(String name)
    {
        super(name);
    }
}

enum InteractionHand
{
    MAIN_HAND, OFF_HAND
}

enum InteractionResult
{
    CONSUME, PASS
}

class Entity
{
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    private emc position = new emc(0.0, 0.0, 0.0);
    private boolean removed;
    public boolean invulnerable;
    public boolean riding;

    Entity(EntityType<?> type, Level level)
    {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(level.getRandom().nextLong(), level.getRandom().nextLong());
        // Every entity joins the level when built, including dropped or thrown items. The game
        // adds an entity only when it is spawned.
        level.entities.add(this);
    }

    public void setPos(double x, double y, double z)
    {
        this.position = new emc(x, y, z);
    }

    public Level level()
    {
        return this.level;
    }

    public ctx dL()
    {
        return this.level;
    }

    public EntityType<?> getType()
    {
        return this.type;
    }

    public bmc<?> ai()
    {
        return this.type;
    }

    public Vec3 position()
    {
        return new Vec3(this.position.x, this.position.y, this.position.z);
    }

    public emc dj()
    {
        return this.position;
    }

    public hx dl()
    {
        return new hx((int) Math.floor(this.position.x), (int) Math.floor(this.position.y), (int) Math.floor(this.position.z));
    }

    public UUID getUUID()
    {
        return this.uuid;
    }

    /**
     * Ignores health, and LivingEntity does not override it, so a living entity at zero health
     * still counts as alive here. In the game it would not.
     */
    public boolean isAlive()
    {
        return !this.removed;
    }

    public boolean bx()
    {
        return this.isAlive();
    }

    public void discard()
    {
        this.removed = true;
        this.level.entities.remove(this);
    }

    /**
     * Uses one fixed 0.6 by 1.8 box for every entity type, where the game takes the size from the
     * entity type.
     */
    public AABB getBoundingBox()
    {
        return new AABB(this.position.x - 0.3, this.position.y, this.position.z - 0.3, this.position.x + 0.3, this.position.y + 1.8, this.position.z + 0.3);
    }

    public void stopRiding()
    {
        this.riding = false;
    }

    public boolean isInvulnerable()
    {
        return this.invulnerable;
    }

    /**
     * No empty-stack check and no pickup delay; the game returns null for an empty stack.
     */
    public ItemEntity spawnAtLocation(ItemStack stack)
    {
        ItemEntity item = new ItemEntity(this.level, stack);
        item.setPos(this.position.x, this.position.y, this.position.z);
        return item;
    }

    public double f(Entity other)
    {
        return this.position.distanceToSqr(other.position);
    }

    public boolean a(Entity other, double distance)
    {
        return this.f(other) < distance * distance;
    }

    public boolean isWithinDistance(Entity other, double distance)
    {
        return this.a(other, distance);
    }

    @Override
    public String toString()
    {
        return this.type + "@" + this.dl();
    }
}

class bmo extends Entity
{
    private final bno<?> brain = new bno<>();

    bmo(EntityType<?> type, Level level)
    {
        super(type, level);
    }

    public bno<?> dN()
    {
        return this.brain;
    }

    public RandomSource eg()
    {
        return this.level().random;
    }
}

class LivingEntity extends bmo
{
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final List<ItemStack> armor = new ArrayList<>(List.of(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY));
    public float health = 10.0F;
    public boolean baby;

    LivingEntity(EntityType<?> type, Level level)
    {
        super(type, level);
        this.hands.put(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        this.hands.put(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    public Brain<?> getBrain()
    {
        return this.dN();
    }

    public ItemStack getItemBySlot(InteractionHand hand)
    {
        return this.hands.get(hand);
    }

    public ItemStack getItemInHand(InteractionHand hand)
    {
        return this.getItemBySlot(hand);
    }

    public void setItemSlot(InteractionHand hand, ItemStack stack)
    {
        this.hands.put(hand, stack);
    }

    public void setMainHandItem(ItemStack stack)
    {
        this.setItemSlot(InteractionHand.MAIN_HAND, stack);
    }

    public ItemStack getMainHandItem()
    {
        return this.getItemBySlot(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem()
    {
        return this.getItemBySlot(InteractionHand.OFF_HAND);
    }

    public List<ItemStack> getHandItems()
    {
        return List.of(this.getMainHandItem(), this.getOffhandItem());
    }

    public List<ItemStack> getArmorSlots()
    {
        return this.armor;
    }

    public boolean hasItemMatching(Predicate<ItemStack> test)
    {
        return this.getHandItems().stream().anyMatch(test) || this.armor.stream().anyMatch(test);
    }

    public boolean hasItem(Item item)
    {
        return this.hasItemMatching(stack -> stack.is(item));
    }

    /**
     * Does nothing here, so no item use is ever stopped.
     */
    public void stopUsingItem(InteractionHand hand)
    {
    }

    public boolean isDead()
    {
        return this.health <= 0.0F;
    }

    public boolean isAdult()
    {
        return !this.baby;
    }

    public void playSound(SoundEvent sound)
    {
        this.level().a(null, this, sound, aru.NEUTRAL, 1.0F, 1.0F);
    }
}

class bmq extends LivingEntity
{
    private final bvy navigation = new bvy(this);
    public float aU;
    public float yRot;
    public boolean discardFriction;
    public emc deltaMovement = new emc(0.0, 0.0, 0.0);

    bmq(EntityType<?> type, Level level)
    {
        super(type, level);
    }

    public bvy N()
    {
        return this.navigation;
    }

    public boolean aC()
    {
        hx below = this.dl().d();
        return this.dL().a_(below).i(this.dL(), below);
    }

    public boolean aZ()
    {
        return false;
    }

    public boolean bn()
    {
        return false;
    }

    public boolean bc()
    {
        return this.riding;
    }

    public void r(float yRot)
    {
        this.yRot = yRot;
    }

    public void p(boolean discardFriction)
    {
        this.discardFriction = discardFriction;
    }

    public void g(emc deltaMovement)
    {
        this.deltaMovement = deltaMovement;
    }

    public double fa()
    {
        return 0.0;
    }

    public float a(eft pathType)
    {
        return pathType == eft.BLOCKED ? -1.0F : 0.0F;
    }
}

class Mob extends bmq
{
    private LivingEntity target;
    private boolean aggressive;

    Mob(EntityType<?> type, Level level)
    {
        super(type, level);
    }

    public bvy getNavigation()
    {
        return this.N();
    }

    public LivingEntity getTarget()
    {
        return this.target;
    }

    public void setTarget(LivingEntity target)
    {
        this.target = target;
    }

    public void setAggressive(boolean aggressive)
    {
        this.aggressive = aggressive;
    }

    public boolean isAggressive()
    {
        return this.aggressive;
    }
}

class bmx extends Mob
{
    bmx(EntityType<?> type, Level level)
    {
        super(type, level);
    }

    public float eX()
    {
        return (this.eg().nextFloat() - this.eg().nextFloat()) * 0.2F + 1.0F;
    }
}

enum cfg
{
    b, c, m
}

class cfe
{
    private final cfg profession;
    private final int level;

    cfe(cfg profession, int level)
    {
        this.profession = profession;
        this.level = level;
    }

    public cfg b()
    {
        return this.profession;
    }

    public int c()
    {
        return this.level;
    }

    public cfe a(cfg profession)
    {
        return new cfe(profession, this.level);
    }
}

class cfd extends bmx
{
    private cfe data = new cfe(cfg.b, 1);
    public int xp;

    cfd(EntityType<?> type, Level level)
    {
        super(type, level);
    }

    public cfe gq()
    {
        return this.data;
    }

    public void a(cfe data)
    {
        this.data = data;
    }

    public int w()
    {
        return this.xp;
    }

    public void c(ane world)
    {
        world.record(this.getType() + " refreshed its brain");
    }
}

class Animal extends Mob
{
    Animal(EntityType<?> type, Level level)
    {
        super(type, level);
    }
}

class AbstractPiglin extends Animal
{
    private boolean admiring;

    AbstractPiglin(EntityType<?> type, Level level)
    {
        super(type, level);
    }

    public boolean isAdmiring()
    {
        return this.admiring;
    }

    public void setAdmiring(boolean admiring)
    {
        this.admiring = admiring;
    }

    public boolean canHunt()
    {
        return this.isAdult();
    }
}

class Piglin extends AbstractPiglin
{
    public final List<ItemStack> inventory = new ArrayList<>();
    public boolean brute;
    public boolean zombified;
    private boolean dancing;

    Piglin(Level level)
    {
        super(EntityType.PIGLIN, level);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Brain<Piglin> getBrain()
    {
        return (Brain<Piglin>) this.dN();
    }

    public boolean isBrute()
    {
        return this.brute;
    }

    public boolean isZombified()
    {
        return this.zombified;
    }

    public void setDancing(boolean dancing)
    {
        this.dancing = dancing;
    }

    public boolean isDancing()
    {
        return this.dancing;
    }

    /**
     * Adds each stack as its own entry without merging it into a matching one, so any eight stacks
     * fill the inventory. The game's container merges matching stacks.
     */
    public ItemStack insertItem(ItemStack stack)
    {
        if (stack.isEmpty())
        {
            return ItemStack.EMPTY;
        }
        if (this.inventory.size() >= 8)
        {
            return stack;
        }
        this.inventory.add(stack);
        return ItemStack.EMPTY;
    }

    public ItemStack ejectItem(ItemStack stack)
    {
        this.inventory.remove(stack);
        return stack;
    }

    public void discardItem(ItemStack stack)
    {
        this.inventory.remove(stack);
    }

    public void pickUpItem(ItemEntity item, int count)
    {
        this.level().record(this.getType() + " picked up " + count + " " + item.getItemStack().getItem());
    }

    public boolean canReplaceCurrentItem(ItemStack stack)
    {
        return this.getMainHandItem().isEmpty() || !this.getMainHandItem().is(stack.getItem());
    }

    public boolean canPickUp(ItemStack stack)
    {
        return this.inventory.size() < 8;
    }
}

class Hoglin extends Animal
{
    public boolean huntable = true;

    Hoglin(Level level)
    {
        super(EntityType.HOGLIN, level);
    }

    public boolean isHuntable()
    {
        return this.huntable;
    }
}

class Player extends LivingEntity
{
    Player(Level level)
    {
        super(EntityType.PLAYER, level);
    }
}

class ccb extends Entity
{
    ccb(EntityType<?> type, Level level)
    {
        super(type, level);
    }
}

class ItemEntity extends ccb
{
    private ItemStack stack;

    ItemEntity(Level level, ItemStack stack)
    {
        super(EntityType.ITEM, level);
        this.stack = stack;
    }

    public ItemStack getItemStack()
    {
        return this.stack;
    }

    public void setItemStack(ItemStack stack)
    {
        this.stack = stack;
    }

    @Override
    public String toString()
    {
        return this.stack + "@" + this.dl();
    }
}
