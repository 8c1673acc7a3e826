/*
 * Finds fluid tank blocks in a schematic block list and decides which ones can be kept. A block
 * counts as a tank when its palette state is named as one, or when its block-entity nbt id says
 * so. inspect lets each controller with positive Size and Height claim a Size×Height×Size cube of
 * "x,y,z" keys. A cube is kept only if every cell holds exactly one tank and is claimed by nothing
 * else. The Result it returns then rewrites or removes tanks in sanitize, which must be given the
 * same blocks and palette lists that were inspected.
 */
package com.IxvoTia.createschematicchecker.core.BlueEngine;

import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.ListTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Nbt;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FluidTankSanitizer {
    /**
     * Any controller wider than this, or taller than MAX_SAFE_HEIGHT, marks the whole shape
     * unbounded. The safe set then stays empty and sanitize removes every tank.
     */
    private static final int MAX_SAFE_WIDTH = 3;
    private static final int MAX_SAFE_HEIGHT = 32;

    private FluidTankSanitizer() {
    }

    static Result inspect(ListTag blocks, ListTag palette) {
        List<Tank> tanks = new ArrayList<>();
        Map<String, Integer> occupiedCounts = new HashMap<>();
        boolean unsafeCoordinate = false;
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.getCompound(i);
            // A block found only through its nbt id, whose palette state isn't a tank, is flagged.
            // This also forces the unbounded result.
            if (isTank(block, palette)) {
                if (!isPaletteTank(block, palette)) {
                    unsafeCoordinate = true;
                }
                int[] pos = position(block);
                if (pos == null) {
                    unsafeCoordinate = true;
                } else {
                    // Counts tanks per position. A count above 1 makes any cube covering that cell
                    // unsafe.
                    String key = key(pos[0], pos[1], pos[2]);
                    Integer count = occupiedCounts.get(key);
                    occupiedCounts.put(key, count == null ? 1 : count + 1);
                }
                CompoundTag nbt = block.getCompound("nbt");
                // The last flag marks a member that names a Controller but has no Size or Height
                // of its own.
                tanks.add(new Tank(pos,
                    nbt.getInt("Size"), nbt.getInt("Height"),
                    nbt.contains("Controller")
                        && !nbt.contains("Size")
                        && !nbt.contains("Height")
                        && "create:fluid_tank".equals(nbt.getString("id"))));
            }
        }
        Map<String, Integer> claimCounts = new HashMap<>();
        List<List<String>> componentClaims = new ArrayList<>();
        long declaredComponentClaims = 0L;
        boolean unboundedShape = unsafeCoordinate;
        for (Tank tank : tanks) {
            // Tanks with no positive size or height claim no cells. They are kept only if some
            // controller's cube covers them, or if they are isolated clipped members.
            if (tank.size <= 0 || tank.height <= 0) {
                continue;
            }
            if (tank.size > MAX_SAFE_WIDTH || tank.height > MAX_SAFE_HEIGHT) {
                unboundedShape = true;
                break;
            }
            long footprint = (long) tank.size * tank.size;
            // These checks keep each cube's volume no larger than the tank count. For example,
            // with 8 tanks and size 2 the footprint is 4, so the height may be at most 2.
            if (tank.pos == null || footprint > tanks.size() || tank.height > tanks.size() / footprint) {
                unboundedShape = true;
                break;
            }
            long claimSize = footprint * tank.height;
            // Caps the cells claimed by all controllers together at four times the tank count,
            // which bounds how many keys are built.
            if (declaredComponentClaims + claimSize > (long) tanks.size() * 4L) {
                unboundedShape = true;
                break;
            }
            declaredComponentClaims += claimSize;
            List<String> component = new ArrayList<>();
            for (int x = 0; x < tank.size; x++) {
                for (int y = 0; y < tank.height; y++) {
                    for (int z = 0; z < tank.size; z++) {
                        long longX = (long) tank.pos[0] + x;
                        long longY = (long) tank.pos[1] + y;
                        long longZ = (long) tank.pos[2] + z;
                        // Guards against int overflow when offsets push a coordinate past
                        // Integer.MAX_VALUE.
                        if (longX > Integer.MAX_VALUE || longY > Integer.MAX_VALUE || longZ > Integer.MAX_VALUE) {
                            unboundedShape = true;
                            break;
                        }
                        String key = key((int) longX, (int) longY, (int) longZ);
                        component.add(key);
                        Integer claims = claimCounts.get(key);
                        claimCounts.put(key, claims == null ? 1 : claims + 1);
                    }
                    // Carries the break out of the three nested loops.
                    if (unboundedShape) break;
                }
                if (unboundedShape) break;
            }
            if (unboundedShape) {
                break;
            }
            componentClaims.add(component);
        }
        Set<String> safePositions = new HashSet<>();
        Set<String> isolatedPositions = new HashSet<>();
        if (!unboundedShape) {
            // Two controllers whose cubes overlap both fail, because the shared cell has a claim
            // count of 2. A cube with an empty cell also fails, because its occupied count is
            // null.
            for (List<String> component : componentClaims) {
                boolean safe = true;
                for (String key : component) {
                    if (!Integer.valueOf(1).equals(occupiedCounts.get(key))
                        || !Integer.valueOf(1).equals(claimCounts.get(key))) {
                        safe = false;
                        break;
                    }
                }
                if (safe) {
                    safePositions.addAll(component);
                }
            }
            // A clipped member that stands alone at its position and lies in no claimed cube is
            // kept as a standalone tank.
            for (Tank tank : tanks) {
                if (tank.isClippedMember && tank.pos != null) {
                    String key = key(tank.pos[0], tank.pos[1], tank.pos[2]);
                    if (Integer.valueOf(1).equals(occupiedCounts.get(key))
                        && !claimCounts.containsKey(key)) {
                        safePositions.add(key);
                        isolatedPositions.add(key);
                    }
                }
            }
        }
        // If the shape is unbounded, both sets are empty.
        return new Result(tanks.size(), declaredComponentClaims, safePositions, isolatedPositions,
            unboundedShape);
    }

    /**
     * Accepts a list of three tags whose text parses as ints, or an int-array tag whose text
     * starts with "[I;". Any other form, or a wrong length, gives null.
     */
    private static int[] position(CompoundTag block) {
        Tag posElement = block.get("pos");
        if (posElement instanceof ListTag pos) {
            if (pos.size() != 3) {
                return null;
            }
            try {
                return new int[] {
                    Integer.parseInt(pos.get(0).toString()),
                    Integer.parseInt(pos.get(1).toString()),
                    Integer.parseInt(pos.get(2).toString())};
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        if (posElement == null || !posElement.toString().startsWith("[I;")) {
            return null;
        }
        int[] pos = block.getIntArray("pos");
        return pos.length == 3 ? pos : null;
    }

    private static boolean isTank(CompoundTag block, ListTag palette) {
        return isPaletteTank(block, palette)
            || "create:fluid_tank".equals(block.getCompound("nbt").getString("id"));
    }

    private static boolean isPaletteTank(CompoundTag block, ListTag palette) {
        Tag stateTag = block.get("state");
        if (stateTag == null) {
            return false;
        }
        int state;
        try {
            state = Integer.parseInt(stateTag.toString());
        } catch (NumberFormatException ex) {
            return false;
        }
        // A state index outside the palette is treated as not a tank rather than raising an error.
        return state >= 0 && state < palette.size()
            && "create:fluid_tank".equals(palette.getCompound(state).getString("Name"));
    }

    private static String key(int x, int y, int z) {
        return x + "," + y + "," + z;
    }

    private static final class Tank {
        final int[] pos;
        final int size;
        final int height;
        final boolean isClippedMember;

        Tank(int[] pos, int size, int height, boolean isClippedMember) {
            this.pos = pos;
            this.size = size;
            this.height = height;
            this.isClippedMember = isClippedMember;
        }
    }

    static final class Result {
        final int tankCount;
        final long declaredCount;
        final boolean unboundedShape;
        private final Set<String> safePositions;
        private final Set<String> isolatedPositions;

        Result(int tankCount, long declaredCount, Set<String> safePositions,
               Set<String> isolatedPositions, boolean unboundedShape) {
            this.tankCount = tankCount;
            this.declaredCount = declaredCount;
            this.safePositions = safePositions;
            this.isolatedPositions = isolatedPositions;
            this.unboundedShape = unboundedShape;
        }

        /**
         * Since each safe cell holds exactly one tank, the size differs from tankCount when some
         * tank was not accepted.
         */
        boolean hasMismatch() {
            return unboundedShape || safePositions.size() != tankCount;
        }

        /**
         * Walks backwards so removing index i does not shift the entries still to be visited.
         * Returns how many tanks were removed.
         */
        int sanitize(ListTag blocks, ListTag palette) {
            int removed = 0;
            for (int i = blocks.size() - 1; i >= 0; i--) {
                CompoundTag block = blocks.getCompound(i);
                if (!isTank(block, palette)) {
                    continue;
                }
                int[] pos = position(block);
                if (pos == null || !safePositions.contains(key(pos[0], pos[1], pos[2]))) {
                    blocks.remove(i);
                    removed++;
                    continue;
                }
                CompoundTag original = block.getCompound("nbt");
                // Starts from a fresh compound, so every key of the original except those copied
                // below is dropped.
                CompoundTag nbt = Nbt.newCompoundTag();
                nbt.put("id", Nbt.stringTag("create:fluid_tank"));
                // Isolated members become 1×1 tanks with a window.
                if (isolatedPositions.contains(key(pos[0], pos[1], pos[2]))) {
                    nbt.put("Window", Nbt.byteTag((byte) 1));
                    nbt.put("Size", Nbt.intTag(1));
                    nbt.put("Height", Nbt.intTag(1));
                    block.put("nbt", nbt);
                    continue;
                }
                int size = original.getInt("Size");
                int height = original.getInt("Height");
                // Controllers keep their dimensions, and Window is reduced to 0 or 1 (for example,
                // 5 becomes 1). Members keep only the id.
                if (size > 0 && height > 0) {
                    nbt.put("Window", Nbt.byteTag((byte) (original.getInt("Window") != 0 ? 1 : 0)));
                    nbt.put("Size", Nbt.intTag(size));
                    nbt.put("Height", Nbt.intTag(height));
                }
                block.put("nbt", nbt);
            }
            return removed;
        }
    }
}
