// Stand-in for the game server's start (see README): loads the plug-ins, breaks one crop of a field
// as the server does and prints what happened.
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class ServerMain {
    private static final int GROUND_Y = 64;

    private ServerMain() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: ServerMain <plugins folder> <crop> <field> <item in hand> [efficiency level]");
            System.exit(2);
        }
        File pluginsFolder = new File(args[0]);
        Server server = new Server();
        List<JavaPlugin> plugins = new ArrayList<>();
        File[] jars = pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, ServerMain.class.getClassLoader());
            plugins.add(server.loadPlugin(loader, pluginsFolder));
        }

        World world = new World();
        String field = args[2];
        plant(world, Material.matchMaterial(args[1]), field);
        Player player = new Player();
        ItemStack item = new ItemStack(Material.matchMaterial(args[3]));
        if (args.length > 4) {
            item.addUnsafeEnchantment(Enchantment.EFFICIENCY, Integer.parseInt(args[4]));
        }
        player.getInventory().setItemInMainHand(item);

        System.out.println("before: " + render(world, field));
        boolean cancelled = breakBlock(centre(world, field), player);
        System.out.println("after:  " + render(world, field));
        System.out.println("break cancelled: " + cancelled);
        System.out.println("on the ground: " + amounts(world.getDroppedItems()));
        System.out.println("in the inventory: " + amounts(Arrays.asList(player.getInventory().getContents())));
        System.out.println("item damage: " + item.getDamage());
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** Rows split by '/' run along z and their characters along x: a crop's age, '.' bare ground. */
    public static void plant(World world, Material crop, String field) {
        String[] rows = field.split("/");
        for (int z = 0; z < rows.length; z++) {
            for (int x = 0; x < rows[z].length(); x++) {
                Block block = world.getBlockAt(x, GROUND_Y, z);
                char spot = rows[z].charAt(x);
                block.setType(spot == '.' ? Material.AIR : crop);
                if (block.getBlockData() instanceof Ageable ageable) {
                    ageable.setAge(spot - '0');
                    block.setBlockData(ageable, false);
                }
            }
        }
    }

    /** The spots of the field, in the notation of plant. */
    public static String render(World world, String field) {
        String[] rows = field.split("/");
        StringBuilder out = new StringBuilder();
        for (int z = 0; z < rows.length; z++) {
            out.append(z > 0 ? "/" : "");
            for (int x = 0; x < rows[z].length(); x++) {
                out.append(world.getBlockAt(x, GROUND_Y, z).getBlockData() instanceof Ageable ageable ? (char) ('0' + ageable.getAge()) : '.');
            }
        }
        return out.toString();
    }

    public static Block centre(World world, String field) {
        String[] rows = field.split("/");
        return world.getBlockAt(rows[0].length() / 2, GROUND_Y, rows.length / 2);
    }

    /** Breaks the block as the server does; returns whether the break was cancelled. */
    public static boolean breakBlock(Block block, Player player) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            // Drops go straight to the ground here. The server also fires BlockDropItemEvent and
            // first honours the break event's drop-items flag, and this stub does neither.
            for (ItemStack drop : block.getDrops(player.getInventory().getItemInMainHand(), player)) {
                block.getWorld().dropItemNaturally(block.getLocation(), drop);
            }
            block.setType(Material.AIR);
        }
        return event.isCancelled();
    }

    /** The total amount of each type among the items. */
    public static Map<Material, Integer> amounts(Collection<ItemStack> items) {
        Map<Material, Integer> amounts = new EnumMap<>(Material.class);
        items.stream().filter(Objects::nonNull).forEach(item -> amounts.merge(item.getType(), item.getAmount(), Integer::sum));
        return amounts;
    }
}
