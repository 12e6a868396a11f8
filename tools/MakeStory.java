/*
 * Writes the story content: the scripts (/script/*.sd, ResourceLoader.loadScript's layout), the
 * maps (/map/map<id>.dat as GameCanvas2 reads them, with a blank tile sheet /map/tile<id>.png
 * each) and the treasure-box table /data/box.bin.
 *
 * Run from the project root with JDK 17:   java tools/MakeStory.java
 * then run tools/MakeResources.java, whose font takes its characters from these scripts too.
 *
 * Scripts are written one op a line: the op's name, then its operands in DialogState's order.
 * An operand read as a value (V) is a number or a $variable, a text (N) is one word (_ is
 * empty), a result (R) is a $variable. "if A op B label" goes on when A op B holds (op ==, !=, >,
 * <) and jumps to "label:" when it does not.
 */
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import javax.imageio.ImageIO;

public class MakeStory {
    static final String RES = "src/main/resources";

    /** The ops used: name, opcode, operand kinds (see DialogState's op table). */
    static final String OPS = """
            say -705 VNN  msg -101 N  choose -103 VNNNN  picked -604 R  cursor -306 V
            flag -30 VR  setflag -902 VV  quest -102 VNNN  queststate -707 VR  questset -303 VV
            pos -201 VV  map -25 V  route -211 VV  open -404 VVVV  boxopened -308 V
            game -802 V  wait -803 V  pushroom -301 V  target -305 VV  screen -900 N
            give -708 VV  take -111 V  count -700 VR  join -501 VVV  end -6 -
            """;
    static final Map<String, String[]> ops = new HashMap<>();
    /** Opens the five destinations of the travel list (maps 10-50). */
    static final String ROUTES = "route 0 1\nroute 1 1\nroute 2 1\nroute 3 1\nroute 4 1\n";

    public static void main(String[] args) throws IOException {
        String[] t = OPS.trim().split("\\s+");
        for (int i = 0; i < t.length; i += 3) ops.put(t[i], new String[]{t[i + 1], t[i + 2].replace("-", "")});
        town();
        trips();
        caves();
    }

    // ---------------------------------------------------------------- the town, map 10

    static void town() throws IOException {
        sd("start", """
                msg 很久很久以前，人与怪物同在这片大陆上生活。驯兽师用符咒收服怪物，与它们结为伙伴。
                msg 你是刚出师的驯兽师。师父把一只小赤狐交给你，又给了一袋盘缠，让你去晨风村历练。
                join 39 5 0
                give -1 1000
                pos 10 14
                map 10
                end""");
        sd("elder", """
                say 14 村长 欢迎来到晨风村，我是这里的村长。你就是新来的驯兽师吧？
                cursor 0
                choose 2 是的，请多指教 只是路过而已 _ _
                picked $s
                if $s == 0 no
                say 14 村长 好！村外的怪物越来越多，正需要你这样的年轻人。先在村里四处转转吧。
                end
                no:
                say 14 村长 这样啊。路上怪物不少，千万小心。
                end""");
        sd("herbs", """
                queststate 1 $q
                if $q == 0 taken
                say 4 药婆 哎哟，我的老腰又疼了。驯兽师，能帮我找三株止血草来吗？
                quest 1 药婆的草药 给村里的药婆带去三株止血草。 接受了任务：药婆的草药。
                end
                taken:
                if $q == 1 done
                count 1 $n
                if $n > 2 short
                take 1
                take 1
                take 1
                questset 1 2
                give -1 300
                say 4 药婆 正是这个！多谢你了，这三百金币你收下吧。
                end
                short:
                say 4 药婆 止血草还没找齐吗？村口的宝箱里说不定有，道具店也有卖。
                end
                done:
                say 4 药婆 多亏了你的草药，我的腰好多了。
                end""");
        sd("box1", """
                give 501 3
                give -1 100
                msg 打开了宝箱，得到止血草３株、金币１００。
                boxopened 1
                end""");
        String[][] screens = {
                {"itemshop", "道具店老板", "欢迎光临！伤药符咒应有尽有，随便看看吧。"},
                {"gearshop", "铁匠", "刀剑护甲都是我亲手打的，挑一件趁手的吧！"},
                {"inn", "旅店老板娘", "客官一路辛苦了，歇一歇恢复精神吧。"},
                {"travel", "驿站车夫", "要坐马车去别处看看吗？路越远，车费越贵。"},
                {"mailbox", "信使", "你的信都在我这儿。以后按３键也能随时查看信件。"},
                {"sms", "神秘商人", "嘿嘿，我这儿有些稀罕的宝贝，要不要看看？"},
                {"tokenshop", "积分商人", "积分可以在我这儿换礼包和宝物。封印伙伴就能得到积分。"}};
        for (String[] s : screens)
            sd(s[0], "say -1 " + s[1] + " " + s[2] + "\n"
                    + (s[0].equals("travel") ? ROUTES : "")
                    + (s[0].equals("mailbox") ? "setflag 48 1\n" : "") + "screen " + s[0] + "\nend");
        String[][] games = {
                {"quiz", "老博士", "我出十道题考考你，答对越多奖励越多。敢不敢来？"},
                {"mouse", "农夫", "地里的地鼠又闹起来了！快帮我敲打它们，打得越多奖励越多。"},
                {"fishing", "渔夫", "湖里的鱼正肥，要不要试试你的钓鱼本领？"},
                {"dance", "舞娘", "跟着节拍跳一支舞吧，踩得越准奖励越多！"},
                {"rps", "顽童", "我可是猜拳高手！跟我比三局，敢不敢？"}};
        // a mini-game is followed by a wait for the map (gameState 4)
        for (int n = 0; n < games.length; n++)
            sd(games[n][0], "say -1 " + games[n][1] + " " + games[n][2]
                    + "\ncursor 0\nchoose 2 来一局 下次吧 _ _\npicked $s\nif $s == 0 bye\ngame " + n
                    + "\nwait 4\nbye:\nend");
        sd("pushbox", """
                flag 10 $f
                if $f == 1 todo
                say -1 道具婆婆 多亏你帮我把货箱推好了，真是个好孩子。
                end
                todo:
                say -1 道具婆婆 哎呀，我的货箱卡在后院的窄道里了。年轻人，能帮我推到头吗？
                cursor 0
                choose 2 交给我吧 没空 _ _
                picked $s
                if $s == 0 bye
                pos 12 21
                target 14 21
                pushroom 1
                pos 14 18
                setflag 10 1
                give 513 2
                say -1 道具婆婆 推好啦！这两张收服符送给你，收服怪物时用得上。
                bye:
                end""");
        // character tags (ImageRegistry's table index + 1): 2-23 npc1-22 (sprites 100-121),
        // 24 wandering enemy1 (200, a fight of battle type 0), 27 treasure box (125), 35 push box (133)
        map(10, "b:27 A:15:elder Q:5:herbs I:2:itemshop G:3:gearshop N:4:inn T:10:travel M:11:mailbox"
                        + " S:12:sms K:7:tokenshop 1:6:quiz 2:8:mouse 3:13:fishing 4:16:dance 5:18:rps P:17:pushbox e:24 x:35",
                "####################",
                "#..................#",
                "#..................#",
                "#....b....A...Q....#",
                "#..................#",
                "#..................#",
                "#..................#",
                "#..I..G..N..T..M.S.#",
                "#..................#",
                "#..................#",
                "#..................#",
                "#..1..2..3..4..5..K#",
                "#..................#",
                "#..................#",
                "#..................#",
                "#..................#",
                "#..................#",
                "#...#..............#",
                "#..#e#.............#",
                "#...#.........P....#",
                "#..........#####...#",
                "#..........#.x.#...#",
                "#..........#####...#",
                "####################");
        // treasure boxes: col, row, map; box n runs /script/box<n>.sd
        DataOutputStream d = out("/data/box.bin");
        d.writeShort(1);
        for (int v : new int[]{5, 3, 10}) d.writeShort(v);
        d.close();
    }

    // ---------------------------------------------------------------- travel: maps 20-50

    static void trips() throws IOException {
        // flags[43] = destination 0..4 (KeyHandler's travel list), map (n + 1) * 10
        StringBuilder s = new StringBuilder("flag 43 $d\n");
        for (int n = 0; n < 5; n++)
            s.append(n < 4 ? "if $d == " + n + " d" + n + "\n" : "").append(n == 0 ? "pos 12 8\n" : "pos 5 4\n")
                    .append("map ").append((n + 1) * 10).append("\nend\n").append(n < 4 ? "d" + n + ":\n" : "");
        sd("busstation", s.toString());
        // the coachman of maps 20-50: the travel list; leaving it without a trip is a free ride home
        sd("backtown", "say -1 驿站车夫 想去哪儿？哪儿都不去的话，我免费送你回晨风村。\n" + ROUTES + """
                screen travel
                pos 12 8
                map 10
                end""");
        for (int m = 20; m <= 50; m += 10)
            map(m, "C:10:backtown W:0:cave" + m + "w E:0:cave" + m + "e",
                    "###########",
                    "#.........#",
                    "#....C....#",
                    "#.........#",
                    (m == 20 || m == 30 ? "W" : "#") + "........." + (m == 30 ? "E" : "#"),
                    "#.........#",
                    "#.........#",
                    "#.........#",
                    "###########");
    }

    // ---------------------------------------------------------------- dungeons with switches

    /**
     * Three dungeons of 7x5 rooms: 26 off map 20, 371-378 and 381-382 off map 30. The lever in a
     * dungeon's first room sets its flag (20, 21, 22) and opens the stone gate at 5,2 of every
     * room; the east door behind the gate leads on, from the last room back out. Each entry and
     * map<room>switch.sd (run after a save on that map is loaded) opens the gate again.
     */
    static void caves() throws IOException {
        Object[][] caves = {{"map26switch", 20, 20, 1, new int[]{26}},
                {"map37allswitch", 30, 21, 1, new int[]{371, 372, 373, 374, 375, 376, 377, 378}},
                {"map38allswitch", 30, 22, 9, new int[]{381, 382}}};
        for (Object[] c : caves) {
            int parent = (Integer) c[1], flag = (Integer) c[2], col = (Integer) c[3];
            int[] rooms = (int[]) c[4];
            String gate = "flag " + flag + " $f\nif $f == 1 shut\nopen 5 2 5 2\nshut:\nend";
            sd((String) c[0], gate);
            sd("cave" + parent + (col == 1 ? "w" : "e"), "pos 1 2\nmap " + rooms[0] + "\n" + gate);
            for (int i = 0; i < rooms.length; i++) {
                int r = rooms[i];
                sd("cave" + r + "w", i == 0 ? "pos " + col + " 4\nmap " + parent + "\nend"
                        : "pos 4 2\nmap " + rooms[i - 1] + "\n" + gate);
                sd("cave" + r + "e", i == rooms.length - 1 ? "pos " + col + " 4\nmap " + parent + "\nend"
                        : "pos 1 2\nmap " + rooms[i + 1] + "\n" + gate);
                if (i == 0)
                    sd("lever" + r, "setflag " + flag + " 1\nopen 5 2 5 2\n"
                            + "msg 你拉下了墙上的机关，前方的石门轰隆隆地打开了。\nend");
                map(r, "L:0:lever" + r + " W:0:cave" + r + "w E:0:cave" + r + "e",
                        "#######", i == 0 ? "#..L..#" : "#.....#", "W....+E", "#.....#", "#######");
            }
        }
    }

    // ---------------------------------------------------------------- writers

    static DataOutputStream out(String path) throws IOException {
        File f = new File(RES + path);
        f.getParentFile().mkdirs();
        return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
    }

    /** Assembles script source into /script/<name>.sd. */
    static void sd(String name, String src) throws IOException {
        List<Integer> values = new ArrayList<>(), codes = new ArrayList<>();
        List<String> names = new ArrayList<>(), slots = new ArrayList<>();
        Map<String, Integer> labels = new HashMap<>(), jumps = new HashMap<>();
        for (String line : src.split("\n")) {
            String[] t = line.trim().split("\\s+");
            if (t[0].isEmpty()) continue;
            if (t[0].endsWith(":")) {
                labels.put(t[0].substring(0, t[0].length() - 1), codes.size());
                continue;
            }
            if (t[0].equals("if")) {
                codes.addAll(List.of(-1, slot(t[1], values, slots), -10 - List.of("==", "!=", ">", "<").indexOf(t[2]),
                        slot(t[3], values, slots)));
                jumps.put(t[4] + "@" + codes.size(), codes.size());
                codes.add(0);
                continue;
            }
            String[] op = ops.get(t[0]);
            if (op == null || t.length != op[1].length() + 1) throw new IllegalArgumentException(name + ": " + line);
            codes.add(Integer.parseInt(op[0]));
            for (int i = 0; i < op[1].length(); i++) {
                String a = t[i + 1];
                if (op[1].charAt(i) == 'N') {
                    a = a.equals("_") ? "" : a;
                    if (!names.contains(a)) names.add(a);
                    codes.add(names.indexOf(a));
                } else {
                    codes.add(slot(a, values, slots));
                }
            }
        }
        for (Map.Entry<String, Integer> j : jumps.entrySet())
            codes.set(j.getValue(), Objects.requireNonNull(labels.get(j.getKey().split("@")[0]), name));
        DataOutputStream d = out("/script/" + name + ".sd");
        d.writeShort(values.size());
        d.writeShort(names.size());
        d.writeInt(codes.size());
        for (int v : values) d.writeInt(v);
        for (String s : names) d.writeUTF(s);
        for (int c : codes) d.writeShort(c);
        d.close();
    }

    /** The values slot of a number (one per constant) or of a $variable. */
    static int slot(String a, List<Integer> values, List<String> slots) {
        if (!slots.contains(a)) {
            slots.add(a);
            values.add(a.startsWith("$") ? 0 : Integer.parseInt(a));
        }
        return slots.indexOf(a);
    }

    /**
     * Writes /map/map<id>.dat and its tile sheet. Grid: '#' wall, '.' ground, '+' stone gate, and
     * the legend's letters "c:tag[:script]": a character of that ImageRegistry tag (tag - 1 indexes
     * its type and sprite tables) standing on ground, and/or the script bound to the cell; a cell
     * with a script but no character is a door or lever tile, which the player never enters.
     */
    static void map(int id, String legend, String... grid) throws IOException {
        Map<Character, String[]> keys = new HashMap<>();
        for (String k : legend.split(" ")) keys.put(k.charAt(0), k.substring(2).split(":"));
        int cols = grid[0].length(), rows = grid.length;
        ByteArrayOutputStream chars = new ByteArrayOutputStream(), scripts = new ByteArrayOutputStream();
        DataOutputStream ch = new DataOutputStream(chars), sc = new DataOutputStream(scripts);
        int nChars = 0, nScripts = 0;
        DataOutputStream d = out("/map/map" + id + ".dat");
        d.writeShort(cols);
        d.writeShort(rows);
        d.writeByte(16);
        d.writeByte(16);
        for (int r = 0; r < rows; r++) {
            if (grid[r].length() != cols) throw new IllegalArgumentException("map " + id + " row " + r);
            for (int c = 0; c < cols; c++) {
                char g = grid[r].charAt(c);
                String[] k = keys.get(g);
                d.writeByte(g == '#' ? -2 : g == '+' ? -3 : k != null && k[0].equals("0") ? -4 : 1);
                if (k == null) continue;
                if (!k[0].equals("0")) {
                    ch.writeShort(c * 16);
                    ch.writeShort(r * 16);
                    ch.writeByte(Integer.parseInt(k[0]));
                    nChars++;
                }
                if (k.length > 1) {
                    sc.writeShort(r * cols + c);
                    sc.writeUTF("/script/" + k[1] + ".sd");
                    nScripts++;
                }
            }
        }
        d.writeShort(0); // no map objects
        d.writeShort(nChars);
        chars.writeTo(d);
        d.writeShort(nScripts);
        scripts.writeTo(d);
        d.close();
        // tiles 1 ground, 2 wall, 3 gate, 4 door or lever: blank placeholders of one colour each
        int[] colours = {0xff8fbf6a, 0xff5a5a5a, 0xff8b5a2b, 0xffd8b040};
        BufferedImage im = new BufferedImage(16 * colours.length, 16, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < im.getWidth(); x++)
            for (int y = 0; y < 16; y++) im.setRGB(x, y, colours[x / 16]);
        ImageIO.write(im, "png", new File(RES + "/map/tile" + id + ".png"));
    }
}
