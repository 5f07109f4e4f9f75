// Stand-in for the host game: items, stacks and item tags as plain data, sounds, and the behaviour helpers (BehaviorUtils, TargetUtils, DefaultRandomPos).
package unnamed;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Imitates items, stacks, tags and sounds as plain data, and the behaviour helpers as simple
 * geometry. Thrown items are placed at the target, reach is a fixed distance check, and random
 * positions are drawn from a box around the mob.
 */
class Item
{
    private final String name;

    Item(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}

enum ArmorMaterial
{
    GOLD, IRON
}

class ArmorItem extends Item
{
    private final ArmorMaterial material;

    ArmorItem(String name, ArmorMaterial material)
    {
        super(name);
        this.material = material;
    }

    public ArmorMaterial getMaterial()
    {
        return this.material;
    }
}

class Items
{
    public static final Item GOLD_INGOT = new Item("gold_ingot");
    public static final Item GOLD_NUGGET = new Item("gold_nugget");
    public static final Item GOLD_BLOCK = new Item("gold_block");
    public static final Item GOLDEN_HELMET = new ArmorItem("golden_helmet", ArmorMaterial.GOLD);
    public static final Item IRON_HELMET = new ArmorItem("iron_helmet", ArmorMaterial.IRON);
    public static final Item CROSSBOW = new Item("crossbow");
    public static final Item PORKCHOP = new Item("porkchop");
    public static final Item SOUL_TORCH = new Item("soul_torch");
    public static final Item COBBLESTONE = new Item("cobblestone");
    public static final Item ENDER_PEARL = new Item("ender_pearl");
    public static final Item STRING = new Item("string");
    public static final Item QUARTZ = new Item("quartz");
    public static final Item OBSIDIAN = new Item("obsidian");
}

class ItemTags
{
    public static final Set<Item> PIGLIN_LOVED = Set.of(Items.GOLD_INGOT, Items.GOLD_BLOCK, Items.GOLDEN_HELMET);
    public static final Set<Item> PIGLIN_REPELLENTS = Set.of(Items.SOUL_TORCH);
    public static final Set<Item> PIGLIN_SAFE = Set.of(Items.QUARTZ);
    public static final Set<Item> PIGLIN_ADMIRABLE = Set.of(Items.PORKCHOP);
}

class ItemStack
{
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;

    ItemStack(Item item, int count)
    {
        this.item = item;
        this.count = count;
    }

    ItemStack(Item item)
    {
        this(item, 1);
    }

    public Item getItem()
    {
        return this.item;
    }

    public int getCount()
    {
        return this.count;
    }

    public boolean isEmpty()
    {
        return this.item == null || this.count <= 0;
    }

    public boolean is(Item item)
    {
        return !this.isEmpty() && this.item == item;
    }

    public boolean isIn(Set<Item> tag)
    {
        return !this.isEmpty() && tag.contains(this.item);
    }

    public ItemStack split(int amount)
    {
        int taken = Math.min(amount, this.count);
        this.count -= taken;
        return new ItemStack(this.item, taken);
    }

    @Override
    public String toString()
    {
        return this.isEmpty() ? "empty" : this.count + " " + this.item;
    }
}

class ars
{
    private final String name;

    ars(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}

class SoundEvent extends ars
{
    SoundEvent(String name)
    {
        super(name);
    }
}

class SoundEvents
{
    public static final SoundEvent PIGLIN_ANGRY = new SoundEvent("piglin.angry");
    public static final SoundEvent PIGLIN_AMBIENT = new SoundEvent("piglin.ambient");
    public static final SoundEvent PIGLIN_RETREAT = new SoundEvent("piglin.retreat");
    public static final SoundEvent PIGLIN_CELEBRATE = new SoundEvent("piglin.celebrate");
    public static final SoundEvent PIGLIN_JEALOUS = new SoundEvent("piglin.jealous");
    public static final SoundEvent PIGLIN_IDLE = new SoundEvent("piglin.idle");
}

enum aru
{
    NEUTRAL
}

class BehaviorUtils
{
    public static void throwItem(LivingEntity thrower, ItemStack stack, Vec3 target)
    {
        // Places the item at the target with no motion, where the game spawns it at the thrower's
        // eyes and sends it toward the target.
        ItemEntity item = new ItemEntity(thrower.level(), stack);
        item.setPos(target.x, target.y, target.z);
        thrower.level().record(thrower.getType() + " threw " + stack + " to " + item.dl());
    }

    public static boolean isWithinReach(Mob mob, LivingEntity target)
    {
        return mob.a(target, 4.0);
    }

    public static boolean isCloseEnough(LivingEntity entity, LivingEntity target, double distance)
    {
        return entity.a(target, distance);
    }

    public static Optional<LivingEntity> getTargetMemory(LivingEntity entity, MemoryModuleType<UUID> memory)
    {
        return entity.getBrain().getMemory(memory).map(entity.level()::getEntity).filter(LivingEntity.class::isInstance).map(LivingEntity.class::cast);
    }

    public static LivingEntity getNearerTarget(LivingEntity entity, Optional<LivingEntity> current, LivingEntity target)
    {
        return current.filter(remembered -> entity.f(remembered) <= entity.f(target)).orElse(target);
    }
}

class TargetUtils
{
    public static boolean canTarget(LivingEntity entity, LivingEntity target)
    {
        return target != entity && target.isAlive() && !target.isDead() && !target.isInvulnerable();
    }

    public static boolean canHuntPlayer(LivingEntity entity, Player player)
    {
        return canTarget(entity, player);
    }
}

class DefaultRandomPos
{
    public static Vec3 getPos(Mob mob, int horizontal, int vertical)
    {
        RandomSource random = mob.level().random;
        // Returns the first of up to ten tries that the navigation accepts, where the game keeps
        // its best-scored try. Both give null when no try fits.
        for (int attempt = 0; attempt < 10; ++attempt)
        {
            hx start = mob.dl();
            hx pos = new hx(start.u() + random.a(2 * horizontal + 1) - horizontal, start.v() + random.a(2 * vertical + 1) - vertical, start.w() + random.a(2 * horizontal + 1) - horizontal);
            if (mob.N().a(pos))
            {
                emc bottom = emc.b(pos);
                return new Vec3(bottom.x, bottom.y, bottom.z);
            }
        }
        return null;
    }
}
