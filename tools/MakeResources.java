/*
 * Writes the resource files the game reads (src/main/resources, the JAR root): blank placeholder
 * PNGs, .anu animations, the /data tables, /s.bin, the MIDI tunes and /data/font.dat.
 *
 * Run from the project root with JDK 17:   java tools/MakeResources.java
 *
 * It rewrites only the files listed below, so run it again whenever a text changes: font.dat gets
 * one 12x12 glyph for every character in the Java string literals (src/main/java, stubs), in the
 * tables written here and in the names of every /script/*.sd. The glyphs come from the 12 px
 * WenQuanYi bitmap font of Debian's xfonts-wqy (apt-get install xfonts-wqy).
 */
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;

public class MakeResources {
    static final String RES = "src/main/resources";
    static final String PCF = "/usr/share/fonts/X11/misc/wenquanyi_9pt.pcf";
    /** Every character a text written here or found in the sources uses. */
    static final TreeSet<Character> chars = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        images();
        anims();
        tables();
        music();
        font();
    }

    // ---------------------------------------------------------------- helpers

    static DataOutputStream out(String path) throws IOException {
        File f = new File(RES + path);
        f.getParentFile().mkdirs();
        return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
    }

    static void utf(DataOutputStream d, String s) throws IOException {
        for (char c : s.toCharArray()) chars.add(c);
        d.writeUTF(s);
    }

    /** Expands "a{1-3}b" to a1b, a2b, a3b; several space-separated patterns may be given. */
    static List<String> names(String patterns) {
        List<String> r = new ArrayList<>();
        for (String p : patterns.trim().split("\\s+")) {
            int o = p.indexOf('{');
            if (o < 0) { r.add(p); continue; }
            int c = p.indexOf('}'), m = p.indexOf('-', o);
            for (int i = Integer.parseInt(p.substring(o + 1, m)); i <= Integer.parseInt(p.substring(m + 1, c)); i++)
                r.addAll(names(p.substring(0, o) + i + p.substring(c + 1)));
        }
        return r;
    }

    /** A blank w x h PNG: transparent (argb 0) or one flat colour. */
    static void png(String patterns, int w, int h, int argb) throws IOException {
        png(patterns, w, h, argb, 0, 0, w, h);
    }

    /** A blank w x h PNG, one flat colour in the rectangle (x, y, bw, bh) and transparent around it. */
    static void png(String patterns, int w, int h, int argb, int x0, int y0, int bw, int bh) throws IOException {
        for (String p : names(patterns)) {
            BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            for (int y = y0; y < y0 + bh; y++) for (int x = x0; x < x0 + bw; x++) im.setRGB(x, y, argb);
            write(im, p);
        }
    }

    static void write(BufferedImage im, String path) throws IOException {
        File f = new File(RES + path);
        f.getParentFile().mkdirs();
        ImageIO.write(im, "png", f);
    }

    /**
     * A digit strip as UiPainter.drawImageText cuts it: the font's glyphs "0123456789/-+*%" side
     * by side, each the 7x10 window around the font's digits scaled to a cw x h cell, in the colour
     * fill with a black outline, so that they show on light and dark screens alike.
     */
    static void strip(String patterns, int cw, int h, int fill) throws IOException {
        BufferedImage im = new BufferedImage(15 * cw, h, BufferedImage.TYPE_INT_ARGB);
        for (int n = 0; n < 15; n++) {
            byte[] cell = cell("0123456789/-+*%".charAt(n));
            boolean[][] ink = new boolean[cw + 2][h + 2];
            for (int x = 0; x < cw; x++)
                for (int y = 0; y < h; y++) {
                    int sx = x * 7 / cw - 1, sy = y * 10 / h + 1;
                    ink[x + 1][y + 1] = sx >= 0 && (cell[2 * sy] & 128 >> sx) != 0;
                }
            for (int x = 0; x < cw; x++)
                for (int y = 0; y < h; y++) {
                    boolean edge = false;
                    for (int dx = 0; dx < 3; dx++) for (int dy = 0; dy < 3; dy++) edge |= ink[x + dx][y + dy];
                    im.setRGB(n * cw + x, y, ink[x + 1][y + 1] ? fill : edge ? 0xFF000000 : 0);
                }
        }
        for (String p : names(patterns)) write(im, p);
    }

    /**
     * An .anu as SpriteLoader reads it: nSets image sets of one region each (0, 0, w, h), and
     * nActions actions of one frame each (duration dur, offsets 0) drawing one part at (0, 0).
     * Action a draws set a % nSets when sets is "cycle" or "strip" (where set s is cut at x = s * w
     * of its image), the set named by character a of sets when it holds digits, else set 0. No
     * attach point.
     */
    static void anu(String patterns, int nActions, int dur, int nSets, int w, int h, String sets) throws IOException {
        for (String p : names(patterns)) {
            DataOutputStream d = out(p);
            d.writeShort(1);
            d.writeUTF(p.substring(p.lastIndexOf('/') + 1));
            d.writeByte(nActions);
            for (int a = 0; a < nActions; a++) { d.writeShort(a); d.writeShort(a); }
            d.writeShort(nActions);
            for (int a = 0; a < nActions; a++) { d.writeShort(a); d.writeByte(dur); d.writeShort(0); d.writeShort(0); }
            d.writeShort(4 * nActions);
            d.writeShort(nActions);
            for (int a = 0; a < nActions; a++) {
                int set = "cycle".equals(sets) || "strip".equals(sets) ? a % nSets : sets != null ? sets.charAt(a) - '0' : 0;
                d.writeShort(1); d.writeShort(set); d.writeShort(0); d.writeShort(0); d.writeByte(set << 3);
            }
            d.writeShort(nSets);
            d.writeByte(nSets);
            for (int s = 0; s < nSets; s++) { d.writeShort(1); d.writeShort("strip".equals(sets) ? s * w : 0); d.writeShort(0); d.writeShort(w); d.writeShort(h); }
            for (int t = 0; t < 5; t++) d.writeShort(0);
            d.close();
        }
    }

    // ---------------------------------------------------------------- data tables

    /** Goods: id|name|category|targetAll|price|HP|MP|text (DataLoader.loadGoods; HP and MP in shown points). */
    static final String[] GOODS = {
        "1|止血草|0|0|20|15|0|恢复一名伙伴15点生命。",
        "2|回春散|0|0|60|40|0|恢复一名伙伴40点生命。",
        "3|续命丹|0|0|150|100|0|恢复一名伙伴100点生命。",
        "4|九转金丹|0|0|400|300|0|恢复一名伙伴300点生命。",
        "5|清心露|1|0|30|0|10|恢复一名伙伴10点魔法。",
        "6|凝神香|1|0|80|0|25|恢复一名伙伴25点魔法。",
        "7|灵泉水|1|0|200|0|60|恢复一名伙伴60点魔法。",
        "8|太虚玉液|1|0|500|0|150|恢复一名伙伴150点魔法。",
        "9|仙桃|2|0|250|60|30|恢复一名伙伴60点生命和30点魔法。",
        "10|百草膏|0|1|300|50|0|恢复全体伙伴各50点生命。",
        "11|还魂香|4|0|300|20|0|唤醒一名倒下的伙伴，并恢复20点生命。",
        "12|回天丹|4|1|1200|50|0|唤醒全体倒下的伙伴，并各恢复50点生命。",
        "13|收服符|5|0|100|0|0|收服怪物的符咒，对普通怪物最有效。",
        "14|缚灵符|5|0|300|0|0|更强的收服符咒，精英怪物也能收服。",
        "15|缚神符|5|0|800|0|0|传说中的符咒，连稀有怪物也能收服。",
        "16|清灵散|3|0|50|0|0|解除一名伙伴身上的异常状态。",
        "26|寿桃|2|1|500|40|20|恢复全体伙伴各40点生命和20点魔法。",
        "54|止血草礼包|6|0|30|5|1|用积分换取五份止血草。",
        "55|回春散礼包|6|0|80|5|2|用积分换取五份回春散。",
        "56|清心露礼包|6|0|40|5|5|用积分换取五份清心露。",
        "57|凝神香礼包|6|0|100|5|6|用积分换取五份凝神香。",
        "58|收服符礼包|6|0|120|5|13|用积分换取五张收服符。",
        "59|缚灵符礼包|6|0|300|3|14|用积分换取三张缚灵符。",
        "60|还魂香礼包|6|0|250|3|11|用积分换取三份还魂香。",
        "61|精良装备箱|6|0|500|1|0|打开可得到一件随机的精良装备。",
        "62|洗髓丹|29|0|300|0|0|让全体伙伴重新洗练资质。",
        "63|悟道丹|30|0|600|0|0|让全体伙伴已学的技能各提升一阶。",
        "64|完美装备箱|6|0|1500|1|0|打开可得到一件随机的完美装备。",
        "65|伙伴契约|6|0|2000|1|0|召唤一名随机的伙伴加入队伍。",
        "67|天资灵石|34|0|1000|0|0|让一名伙伴的资质提升到天才。",
    };

    /** Skills: grade|title|kind|value at level 1|value step|MP at level 1|MP step|debuff|chance. */
    static final String[] SKILLS = {
        "1|裂石斩|0|12|2|3|1|0|0", "2|旋风斩|1|9|2|5|1|0|0", "3|破甲击|0|14|2|4|1|6|20",
        "4|震地击|1|10|2|6|1|1|15", "5|雷霆一击|0|16|3|6|1|1|20", "6|横扫千军|1|12|3|8|2|0|0",
        "7|断魂斩|0|20|3|8|2|6|25", "8|火球术|2|12|2|3|1|3|20", "9|寒冰箭|2|13|2|4|1|4|20",
        "10|落雷术|2|14|2|5|1|1|15", "11|毒雾术|3|9|2|6|1|2|25", "12|烈焰风暴|3|11|2|8|2|3|20",
        "13|冰封千里|3|12|3|9|2|4|20", "14|天雷引|3|14|3|10|2|5|20", "15|穿云箭|0|13|2|3|1|0|0",
        "16|连珠箭|0|15|2|4|1|0|0", "17|破魔箭|0|14|2|5|1|5|25", "18|箭雨|1|10|2|6|1|0|0",
        "19|追魂箭|0|18|3|7|2|6|25", "20|回春术|4|20|8|4|1|0|0", "21|妙手回春|4|40|12|7|2|0|0",
        "22|甘霖普降|5|25|8|10|2|0|0", "23|净化术|8|0|0|3|1|0|0", "24|起死回生|9|20|10|12|2|0|0",
    };

    /**
     * Roles 1-60: name|style|card text. Ids 1-20 are water spirits (element 1), 21-40 fire, 41-60
     * wood. Style W1-W4 fights with gear category 1-4, A with a bow (5), M with a staff (6), H heals.
     */
    static final String[] ROLES = {
        "玄武|W3|北方神兽，龟蛇合体，坚不可摧。", "应龙|M|生有双翼的神龙，能兴云布雨。",
        "鲲鹏|A|北冥大鱼化成的巨鸟，扶摇直上九万里。", "冰凤|H|冰雪中诞生的凤凰，鸣声清冷。",
        "蛟龙|W4|潜在深渊的蛟，能掀起滔天巨浪。", "雪狼王|W1|统领雪原狼群的头狼。",
        "冰魄仙|H|冰雪精魄化成的仙子，善于疗伤。", "海夜叉|W3|巡海的夜叉，手持钢叉。",
        "水麒麟|M|踏浪而行的麒麟。", "寒潭蛟|W2|盘踞寒潭的小蛟。",
        "水母精|M|通体透明的水母成了精。", "河童|W4|头顶水碟的河中小妖。",
        "冰蛙|M|叫声能冻住水面的青蛙。", "雪貂|A|在雪地里飞快穿行的小貂。",
        "虾兵|W3|龙宫的巡逻小兵。", "蟹将|W1|龙宫的守门将军，钳子坚硬。",
        "泥鳅精|A|滑不溜手的泥鳅成了精。", "水鬼|H|藏在河底拉人下水的小鬼。",
        "寒鸦|A|冬日里聒噪的黑鸦。", "冰蚕|M|吐冰丝的蚕，丝可织成冰绡。",
        "朱雀|M|南方神鸟，浴火而生，双翼一振便是漫天烈焰。", "烛龙|W1|人面龙身的古神，睁眼为昼，闭眼为夜。",
        "毕方|A|独足的火鸟，出现之处常起怪火。", "火麒麟|W2|踏火而行的瑞兽，性情刚烈。",
        "赤焰狮|W3|鬃毛燃着火焰的雄狮。", "炎魔|W4|由地火凝成的魔物，力大无穷。",
        "火灵狐|M|尾巴燃着火的灵狐，擅长幻术。", "熔岩巨人|W1|岩浆铸成的巨人，步步生烟。",
        "赤鬃马|A|奔跑如风的烈马，蹄下火星四溅。", "焰尾猴|A|尾巴带火的顽猴，爱捉弄行人。",
        "火精|M|火堆里诞生的小精灵。", "炭妖|W2|烧焦的木炭成了精，浑身乌黑。",
        "赤蝎|W3|尾钩带毒的红蝎子。", "火蜥蜴|W4|住在火山口的蜥蜴。",
        "灯笼鬼|H|提着灯笼四处游荡的小鬼。", "赤蝙蝠|A|夜里成群出没的红蝙蝠。",
        "焰蛛|M|吐出火丝结网的蜘蛛。", "火鸦|A|衔着火种的乌鸦。",
        "赤狐|W1|毛色火红的狐狸，机灵狡猾。", "火鼠|W2|生在火焰中的老鼠，毛可织成火浣布。",
        "青龙|W2|东方神兽，掌管风雷。", "白泽|W1|通晓万物的神兽，能说人话。",
        "穷奇|M|生有双翼的凶兽，惩善扬恶。", "饕餮|W4|贪食无度的凶兽，能吞万物。",
        "山魈|W3|独脚的山中精怪。", "树妖王|H|千年古树化成的妖王。",
        "金刚猿|W1|力能拔山的巨猿。", "雷鹰|A|羽翼带电的苍鹰。",
        "风狸|A|能乘风而行的狸猫。", "石像鬼|W2|白天是石像，夜里会飞。",
        "木精|H|古木的精魂，能让草木复苏。", "花妖|M|百花丛中的妖精。",
        "山猫|W3|山林里的野猫，爪子锋利。", "野猪妖|W4|横冲直撞的野猪精。",
        "藤蔓怪|M|会缠住行人的藤蔓。", "蘑菇精|H|头顶大伞盖的蘑菇精。",
        "石怪|W1|山石成精，行动迟缓。", "土行孙|W2|能在地下穿行的小矮人。",
        "青蛇|A|修行百年的青蛇。", "松鼠精|A|抱着松果的松鼠精。",
    };

    /**
     * Gear 1-32: name|category|ATK|DEF|MATK|MDEF|text. Categories 1 sword, 2 blade, 3 axe, 4 spear,
     * 5 bow, 6 staff, 7 armour; ids 1-24 are four tiers of the six weapons, 25-32 four of armour.
     */
    static final String[] GEAR = {
        "铁剑|1|4|1|0|0|寻常铁匠打的长剑。", "铁刀|2|5|0|0|0|寻常铁匠打的长刀。",
        "铁斧|3|6|0|0|0|沉甸甸的铁斧。", "铁枪|4|5|0|0|1|寻常铁匠打的长枪。",
        "竹弓|5|4|0|0|1|竹子削成的短弓。", "桃木杖|6|0|0|5|1|桃木削成的法杖，能驱邪。",
        "青锋剑|1|9|2|0|0|剑锋泛着青光。", "精钢刀|2|10|0|0|0|精钢打造的快刀。",
        "开山斧|3|12|0|0|0|能劈开山石的大斧。", "银枪|4|10|0|0|2|枪头镶银的长枪。",
        "角弓|5|9|0|0|2|牛角做的硬弓。", "灵木杖|6|0|0|10|2|灵木制成的法杖。",
        "龙泉剑|1|14|3|0|0|龙泉名匠铸的宝剑。", "斩马刀|2|16|0|0|0|能一刀斩断马腿的重刀。",
        "破山斧|3|19|0|0|0|一斧能破山的巨斧。", "虎头枪|4|16|0|0|3|枪头铸成虎头的长枪。",
        "铁胎弓|5|15|0|0|3|弓身夹着铁片的强弓。", "玄冰杖|6|0|0|16|3|寒气逼人的冰杖。",
        "轩辕剑|1|21|5|0|0|上古帝王的佩剑。", "青龙偃月刀|2|24|0|0|0|传说中青龙化成的神刀。",
        "雷神斧|3|28|0|0|0|斧落时雷声大作。", "霸王枪|4|24|0|0|5|霸王使过的长枪。",
        "落日弓|5|22|0|0|5|相传曾射落太阳的神弓。", "昆仑杖|6|0|0|24|5|取昆仑神木制成的法杖。",
        "布衣|7|0|3|0|2|粗布缝的衣服。", "皮甲|7|0|5|0|1|兽皮缝成的护甲。",
        "锁子甲|7|0|9|0|3|铁环相扣的护甲。", "道袍|7|0|4|0|8|绣着符文的道袍。",
        "鱼鳞甲|7|0|14|0|5|甲片如鱼鳞的护甲。", "云锦袍|7|0|6|0|13|云锦织成的法袍。",
        "麒麟甲|7|0|20|0|8|以麒麟鳞片打造的宝甲。", "天蚕衣|7|0|9|0|19|天蚕丝织成的宝衣。",
    };

    /** Quiz 0-69: question|option 0|1|2|3|right option. */
    static final String[] QUIZ = {
        "哪种符咒可以用来收服怪物？|收服符|平安符|招财符|护身符|0", "一年有几个季节？|两个|三个|四个|五个|2",
        "中国的首都是哪座城市？|上海|北京|广州|南京|1", "一天有多少个小时？|十二|二十|二十四|三十六|2",
        "“床前明月光”的下一句是？|疑是地上霜|举头望明月|低头思故乡|春眠不觉晓|0", "太阳从哪个方向升起？|东方|西方|南方|北方|0",
        "水在零度以下会怎样？|沸腾|结冰|蒸发|燃烧|1", "彩虹一般有几种颜色？|五种|六种|七种|八种|2",
        "熊猫最爱吃什么？|竹子|鱼|胡萝卜|蜂蜜|0", "十二生肖中排第一的是？|牛|虎|鼠|龙|2",
        "一周有几天？|五天|六天|七天|八天|2", "《西游记》中孙悟空的师父是？|唐僧|猪八戒|沙和尚|白龙马|0",
        "“桃园结义”的三人中没有谁？|刘备|关羽|张飞|曹操|3", "端午节要吃什么？|月饼|粽子|汤圆|饺子|1",
        "中秋节要吃什么？|粽子|月饼|元宵|腊八粥|1", "地球上最大的海洋是？|大西洋|印度洋|太平洋|北冰洋|2",
        "长城在哪个国家？|中国|日本|印度|埃及|0", "一个正方形有几条边？|三条|四条|五条|六条|1",
        "三加五等于几？|七|八|九|十|1", "九乘以九等于几？|七十二|八十|八十一|九十|2",
        "“三人行”的下一句是？|必有我师焉|学而时习之|温故而知新|有朋自远方来|0", "哪种动物被称为“森林之王”？|狮子|老虎|大象|狐狸|1",
        "蜜蜂酿的是什么？|牛奶|蜂蜜|果汁|糖浆|1", "植物进行光合作用需要什么？|月光|阳光|灯光|火光|1",
        "《水浒传》里有多少位好汉？|七十二|一百零八|三十六|九十九|1", "人体最大的器官是？|心脏|肝脏|皮肤|大脑|2",
        "“一寸光阴一寸金”劝人珍惜什么？|金子|时间|粮食|友情|1", "“守株待兔”里的农夫在等什么？|兔子|老虎|小鸟|小鱼|0",
        "春节是农历哪一天？|正月初一|正月十五|五月初五|八月十五|0", "元宵节吃的是什么？|粽子|汤圆|月饼|年糕|1",
        "“画蛇添足”比喻什么？|多此一举|画技高超|动作敏捷|十全十美|0", "红色和黄色混合成什么颜色？|绿色|紫色|橙色|蓝色|2",
        "青蛙小时候叫什么？|蝌蚪|毛毛虫|小鸭|蚕宝宝|0", "毛毛虫长大后会变成什么？|蜻蜓|蝴蝶|蜜蜂|甲虫|1",
        "北斗七星有几颗星？|五颗|六颗|七颗|八颗|2", "围棋的棋子是哪两种颜色？|红与黑|黑与白|红与蓝|金与银|1",
        "象棋中走“日”字的是？|车|马|炮|象|1", "象棋中走“田”字的是？|象|马|士|兵|0",
        "鱼用什么呼吸？|肺|鳃|皮肤|鼻子|1", "“举头望明月”的下一句是？|低头思故乡|疑是地上霜|床前明月光|处处闻啼鸟|0",
        "世界上最高的山峰是？|泰山|珠穆朗玛峰|黄山|富士山|1", "中国最长的河流是？|黄河|长江|珠江|淮河|1",
        "骆驼的驼峰里主要储存着什么？|水|脂肪|空气|石头|1", "五行之中，什么克火？|金|木|水|土|2",
        "五行之中，木生什么？|火|水|土|金|0", "四大名著中写师徒取经的是？|西游记|红楼梦|水浒传|三国演义|0",
        "伙伴受了重伤，最该用什么？|续命丹|收服符|清心露|铁刀|0", "想恢复伙伴的魔法，该用什么？|止血草|清心露|收服符|皮甲|1",
        "伙伴倒下后，用哪种道具能唤醒它？|还魂香|清心露|收服符|竹弓|0", "收服怪物时，它剩下的生命越少，成功率会怎样？|越高|越低|不变|归零|0",
        "下面哪个是四方神兽之一？|玄武|麒麟|貔貅|饕餮|0", "传说青龙守护哪个方位？|东方|西方|南方|北方|0",
        "传说白虎守护哪个方位？|东方|西方|南方|北方|1", "传说朱雀守护哪个方位？|东方|西方|南方|北方|2",
        "如今一斤等于多少两？|八两|十两|十二两|十六两|1", "“孔融让梨”讲的是什么品德？|谦让|勇敢|诚实|勤劳|0",
        "“愚公移山”体现了什么精神？|坚持不懈|投机取巧|半途而废|贪图享乐|0", "哪个季节最常下雪？|春天|夏天|秋天|冬天|3",
        "“亡羊补牢”告诉我们什么？|知错就改|羊很贪吃|不必修补|早点睡觉|0", "蝙蝠在黑夜里靠什么辨别方向？|眼睛|回声|气味|月光|1",
        "钟表上的时针转一圈是几小时？|六小时|十二小时|二十四小时|一小时|1", "一年中白天最长的节气是？|春分|夏至|秋分|冬至|1",
        "哪种乐器有黑白琴键？|二胡|钢琴|笛子|鼓|1", "中国古代四大发明不包括哪一项？|造纸术|指南针|火药|望远镜|3",
        "雨后的天空常出现什么？|流星|彩虹|极光|日食|1", "人有几颗心脏？|一颗|两颗|三颗|四颗|0",
        "下面哪种动物会冬眠？|熊|麻雀|老鹰|金鱼|0", "海水是什么味道的？|甜的|咸的|苦的|酸的|1",
        "“百闻不如一见”是什么意思？|亲眼看到更可靠|听得越多越好|看不如听|不要相信眼睛|0", "“龟兔赛跑”中谁赢了？|兔子|乌龟|狐狸|小鹿|1",
    };

    static int num(String s) { return Integer.parseInt(s); }

    static void tables() throws IOException {
        DataOutputStream d = out("/data/goodsdata.bin");
        d.writeShort(GOODS.length + 24);
        for (String r : GOODS) {
            String[] f = r.split("\\|");
            if (num(f[0]) == 54) // skill scrolls 30-53 teach grade id-29 (KeyHandler: code - 29)
                for (int g = 1; g <= 24; g++) {
                    String t = SKILLS[g - 1].split("\\|")[1];
                    d.writeByte(29 + g); utf(d, t + "秘卷"); d.writeByte(7); d.writeByte(0);
                    d.writeInt(300 + 50 * g); d.writeInt(0); d.writeInt(0); utf(d, "让一名伙伴领悟技能“" + t + "”。");
                }
            d.writeByte(num(f[0])); utf(d, f[1]); d.writeByte(num(f[2])); d.writeByte(num(f[3]));
            d.writeInt(num(f[4])); d.writeInt(num(f[5])); d.writeInt(num(f[6])); utf(d, f[7]);
        }
        d.close();

        d = out("/data/armdata.bin");
        d.writeShort(GEAR.length);
        for (int i = 0; i < GEAR.length; i++) {
            String[] f = GEAR[i].split("\\|");
            int tier = i < 24 ? i / 6 : (i - 24) / 2;
            d.writeByte(i + 1); utf(d, f[0]); d.writeByte(num(f[1])); d.writeInt(new int[]{100, 400, 1200, 3000}[tier]);
            for (int s = 2; s < 6; s++) d.writeByte(num(f[s]));
            utf(d, f[6]);
        }
        d.close();

        d = out("/data/skilldata.bin");
        d.writeShort(SKILLS.length * 5);
        for (String r : SKILLS) {
            String[] f = r.split("\\|");
            for (int lv = 1; lv <= 5; lv++) {
                d.writeByte(num(f[0])); utf(d, f[1]); d.writeByte(lv); d.writeByte(num(f[2]));
                d.writeInt(new int[]{30, 60, 100, 150, 200}[lv - 1]);
                d.writeInt(num(f[3]) + num(f[4]) * (lv - 1)); d.writeInt(num(f[5]) + num(f[6]) * (lv - 1));
                d.writeByte(num(f[7])); d.writeByte(num(f[8]) + (num(f[8]) > 0 ? 5 * (lv - 1) : 0));
            }
        }
        d.close();

        // Roles: id % 20 in 1-4 is a divine spirit, 5-10 an elite one, the rest common; each
        // block of twenty ids is one element. Skill grades follow the style (DataLoader.loadRoles).
        d = out("/data/data.bin");
        DataOutputStream info = out("/data/infodata.bin");
        d.writeShort(ROLES.length);
        info.writeShort(ROLES.length);
        for (int i = 0; i < ROLES.length; i++) {
            String[] f = ROLES[i].split("\\|");
            int id = i + 1, r = (id - 1) % 20 + 1, base = r <= 4 ? 52 : r <= 10 ? 38 : 24, j = id * 7 % 5;
            char st = f[1].charAt(0);
            int weapon = st == 'W' ? f[1].charAt(1) - '0' : st == 'A' ? 5 : 6;
            int[] add = st == 'W' ? new int[]{8, 0, -6, 4} : st == 'A' ? new int[]{4, 8, -4, 0}
                    : st == 'M' ? new int[]{-6, 0, 8, -2} : new int[]{-6, 0, 6, 2};
            int first = st == 'W' ? 1 : st == 'A' ? 15 : st == 'M' ? 8 : 20, span = st == 'W' || st == 'M' ? 7 : 5;
            d.writeByte(id); utf(d, f[0]); d.writeByte((id - 1) / 20 + 1); d.writeByte(weapon); d.writeByte(weapon);
            d.writeInt(24); // portrait x offset: half of the 48 px /fightNpc image
            for (int k = 0; k < 4; k++) d.writeByte(base + add[k] + j);
            for (int k = 0; k < 5; k++) d.writeByte(st == 'H' ? 20 + k : first + (id + k) % span);
            info.writeByte(id); utf(info, f[0]); utf(info, f[2]);
        }
        d.close();
        info.close();

        d = out("/data/wenti.bin");
        d.writeShort(QUIZ.length);
        for (int i = 0; i < QUIZ.length; i++) {
            String[] f = QUIZ[i].split("\\|");
            d.writeByte(i);
            for (int k = 0; k < 5; k++) utf(d, f[k]);
            d.writeByte(num(f[5]));
        }
        d.close();

        // SMS rows (ResourceLoader.loadSmsInfos): command, number, confirm text, messages, locked.
        d = out("/s.bin");
        d.writeShort(SMS.length);
        for (String r : SMS) {
            String[] f = r.split("\\|");
            utf(d, f[0]); utf(d, SMS_NUMBER); utf(d, f[1]); d.writeByte(1); d.writeBoolean(SMS_LOCKED);
        }
        d.close();
    }

    /**
     * SMS purchase rows 0-12 (GameCanvas.introFrames, SmsSender): the command each message carries
     * and the text the confirm screen shows. Every row goes to SMS_NUMBER and costs one message.
     */
    static final String[] SMS = {
        "JH00|激活完整版，继续后面的冒险。信息费2元，需发送1条短信。",
        "JY01|三倍经验：战斗获得的经验变为三倍。信息费2元，需发送1条短信。",
        "YC02|开启隐藏关卡。信息费2元，需发送1条短信。",
        "LB03|金币积分礼包：获得3000金币和100积分。信息费2元，需发送1条短信。",
        "MF04|魔法消耗减半：全体伙伴施展技能消耗的魔法减半。信息费2元，需发送1条短信。",
        "DJ05|神秘道具：获得一颗天资灵石。信息费2元，需发送1条短信。",
        "JF06|积分大礼包：获得500积分。信息费2元，需发送1条短信。",
        "SJ07|伙伴等级提升：全体伙伴各提升三级。信息费2元，需发送1条短信。",
        "JN08|技能全部升级：全体伙伴的技能各提升一阶。信息费2元，需发送1条短信。",
        "CD09|开启全部存档位置。信息费2元，需发送1条短信。",
        "SB10|双倍奖励：获得的奖励翻倍。信息费2元，需发送1条短信。",
        "FH11|原地复活：出战的伙伴全部复活，生命和魔法全满。信息费2元，需发送1条短信。",
        "BS12|一击必杀：立刻消灭全部敌人。信息费2元，需发送1条短信。",
    };
    static final String SMS_NUMBER = "10660000";
    /** The locked flag of every SMS row: none is bought. */
    static final boolean SMS_LOCKED = true;

    // ---------------------------------------------------------------- music

    /** A format-0 MIDI file: one instrument playing the notes, a quarter note each. */
    static void midi(String path, int program, int... notes) throws IOException {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        t.write(new byte[]{0, (byte) 0xFF, 0x51, 3, 0x07, (byte) 0xA1, 0x20, 0, (byte) 0xC0, (byte) program});
        for (int n : notes) t.write(new byte[]{0, (byte) 0x90, (byte) n, 0x60, 0x60, (byte) 0x80, (byte) n, 0x40});
        t.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
        DataOutputStream d = out(path);
        d.writeBytes("MThd"); d.writeInt(6); d.writeShort(0); d.writeShort(1); d.writeShort(96);
        d.writeBytes("MTrk"); d.writeInt(t.size()); t.writeTo(d);
        d.close();
    }

    // ---------------------------------------------------------------- font

    /** One 12x12 glyph per character used, in BitmapFont's layout, from the WenQuanYi PCF. */
    static void font() throws IOException {
        for (char c = 0x20; c < 0x7F; c++) chars.add(c);
        for (char c = 0xFF10; c <= 0xFF19; c++) chars.add(c);
        for (String dir : new String[]{"src/main/java", "stubs"})
            if (new File(dir).isDirectory())
                try (var w = Files.walk(Paths.get(dir))) {
                    for (Path p : (Iterable<Path>) w.filter(x -> x.toString().endsWith(".java"))::iterator)
                        literals(Files.readString(p));
                }
        try (var w = Files.walk(Paths.get(RES))) {
            for (Path p : (Iterable<Path>) w.filter(x -> x.toString().endsWith(".sd"))::iterator) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(p)));
                int nv = in.readShort(), nn = in.readShort();
                in.readInt();
                in.skipBytes(4 * nv);
                for (int i = 0; i < nn; i++) for (char c : in.readUTF().toCharArray()) chars.add(c);
            }
        }
        DataOutputStream d = out("/data/font.dat");
        ByteArrayOutputStream glyphs = new ByteArrayOutputStream();
        int count = 0;
        List<Character> missing = new ArrayList<>();
        for (char c : chars) {
            byte[] cell = cell(c);
            if (cell == null) { if (c > ' ') missing.add(c); continue; }
            glyphs.write(c >> 8); glyphs.write(c & 255); glyphs.write(cell);
            count++;
        }
        d.writeShort(count); d.writeByte(24); glyphs.writeTo(d);
        d.close();
        System.out.println("font.dat: " + count + " glyphs" + (missing.isEmpty() ? "" : ", not in the font: " + missing));
    }

    static byte[] pcf;

    /** The 12x12 glyph of c from the WenQuanYi PCF as font.dat stores it (rows of 2 bytes), or null. */
    static byte[] cell(char c) throws IOException {
        if (pcf == null) pcf = Files.readAllBytes(Paths.get(PCF));
        byte[] b = pcf;
        int[] toc = new int[512];
        for (int i = 0; i < le(b, 4); i++) toc[le(b, 8 + 16 * i)] = 8 + 16 * i;
        int met = le(b, toc[4] + 12), bit = le(b, toc[8] + 12), enc = le(b, toc[32] + 12);
        // Baseline at row 10: CJK glyphs (ascent 10, descent 1) fill rows 0-10, Latin descenders reach row 11.
        int ascent = 10, mf = le(b, met), bf = le(b, bit), ef = le(b, enc);
        int nGlyph = rd(b, bit + 4, 4, bf), pad = 1 << (bf & 3), data = bit + 8 + 4 * nGlyph + 16;
        int min2 = rd(b, enc + 4, 2, ef), max2 = rd(b, enc + 6, 2, ef), min1 = rd(b, enc + 8, 2, ef), max1 = rd(b, enc + 10, 2, ef);
        int b1 = c >> 8, b2 = c & 255, g = -1;
        if (b1 >= min1 && b1 <= max1 && b2 >= min2 && b2 <= max2)
            g = rd(b, enc + 14 + 2 * ((b1 - min1) * (max2 - min2 + 1) + b2 - min2), 2, ef);
        if (g < 0 || g == 0xFFFF) return null;
        int lsb, rsb, asc, dsc;
        if ((mf & 0x100) != 0) {
            int m = met + 6 + 5 * g;
            lsb = (b[m] & 255) - 128; rsb = (b[m + 1] & 255) - 128; asc = (b[m + 3] & 255) - 128; dsc = (b[m + 4] & 255) - 128;
        } else {
            int m = met + 8 + 12 * g;
            lsb = (short) rd(b, m, 2, mf); rsb = (short) rd(b, m + 2, 2, mf); asc = (short) rd(b, m + 6, 2, mf); dsc = (short) rd(b, m + 8, 2, mf);
        }
        int rowBytes = (rsb - lsb + 8 * pad - 1) / (8 * pad) * pad, src = data + rd(b, bit + 8 + 4 * g, 4, bf);
        byte[] cell = new byte[24];
        for (int y = 0; y < asc + dsc; y++)
            for (int x = 0; x < rsb - lsb; x++) {
                int v = b[src + y * rowBytes + x / 8] & 255;
                int cx = lsb + x, cy = ascent - asc + y;
                if ((v & ((bf & 8) != 0 ? 128 >> (x & 7) : 1 << (x & 7))) != 0 && cx >= 0 && cx < 12 && cy >= 0 && cy < 12)
                    cell[2 * cy + cx / 8] |= 128 >> (cx & 7);
            }
        return cell;
    }

    static int le(byte[] b, int p) {
        return (b[p] & 255) | (b[p + 1] & 255) << 8 | (b[p + 2] & 255) << 16 | (b[p + 3] & 255) << 24;
    }

    /** A PCF integer of n bytes, big-endian when the table format says so. */
    static int rd(byte[] b, int p, int n, int format) {
        int v = 0;
        for (int i = 0; i < n; i++) v |= (b[p + i] & 255) << 8 * ((format & 4) != 0 ? n - 1 - i : i);
        return v;
    }

    /** Adds the characters of the string and char literals of one Java source. */
    static void literals(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '/' && s.startsWith("//", i)) { i = s.indexOf('\n', i); if (i < 0) return; }
            else if (c == '/' && s.startsWith("/*", i)) { i = s.indexOf("*/", i + 2) + 1; if (i <= 0) return; }
            else if (c == '"' || c == '\'') {
                for (i++; i < s.length() && s.charAt(i) != c; i++) {
                    char x = s.charAt(i);
                    if (x == '\\') {
                        x = s.charAt(++i);
                        if (x == 'u') {
                            while (s.charAt(i) == 'u') i++;
                            x = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 3;
                        }
                    }
                    chars.add(x);
                }
            }
        }
    }

    // ---------------------------------------------------------------- images

    /**
     * Flat colours: under light text (DARK), under black text (LIGHT), under both (MID, the
     * dialog box, which the story writes black on and the quiz cream); MARK for cursors and
     * selection marks, CHOSEN for the chosen form of a thing; what the player must see is one
     * opaque colour a kind, the rest is transparent.
     */
    static final int DARK = 0xFF1C2440, LIGHT = 0xFFF2E8CC, MID = 0xFF707070, BAR = 0xFF4A5A8C, MARK = 0xFFE83C1C,
            CHOSEN = 0xFFFFD040, PLAYER = 0xFF2448E8, PEOPLE = 0xFFF08C28, BOX = 0xFF28C8D0, ENEMY = 0xFFD81C1C,
            FIGHTER = 0xFF9048C0, PIECE = 0xFF3050C0;

    /**
     * Art is missing, so every image is a blank placeholder of the size its drawing code needs:
     * screens 240x320, map characters one 16 px tile, map houses 32x32, fight effects 32x32,
     * portraits 48x48; digit strips hold the 15 glyphs "0123456789/-+*%" at the glyph width their
     * caller passes to UiPainter.drawImageText.
     */
    static void images() throws IOException {
        // start-up, loading and title screens (GameCanvas, GameResources)
        png("/logo.png /otherImg/quit.png", 240, 320, DARK);
        png("/logo0.png /logo1.png", 112, 48, 0);
        png("/colourful.png", 112, 16, 0);
        png("/otherImg/loadlogo.png", 153, 60, 0);
        png("/ui/menuBack.png", 240, 187, DARK);
        png("/ui/menuOther.png", 240, 32, DARK);
        png("/ui/menuOther{0-1}.png", 100, 40, 0);
        png("/ui/menu{0-6}.png /2.png /menu/{1-5}.png", 64, 64, 0);
        png("/bg1.png /bg2.png /ry.png /keybord.png /ok.png", 16, 16, 0);
        // book, dialogs and their parts (Panel, UiPainter, AskQuestion)
        png("/otherImg/book.png", 206, 215, LIGHT);
        png("/otherImg/ui{1-5}.png", 206, 215, 0);
        png("/ui/outShow{0-8}.png", 14, 14, LIGHT);
        png("/ui/select{0-1}.png", 14, 17, BAR);
        png("/ui/select2.png", 17, 17, BAR);
        png("/ui/upDown{0-1}.png", 11, 7, MARK);
        png("/ui/upDown{2-3}.png", 7, 11, MARK);
        png("/ui/word{0-16}.png", 24, 12, 0);
        png("/ui/word{17-18}.png", 12, 12, 0);
        png("/ui/word19.png", 48, 12, 0);
        png("/ui/word{20-22}.png", 10, 12, 0);
        png("/ui/word{23-24}.png", 14, 12, 0);
        strip("/ui/num0.png /fightImg/smallNum2.png", 7, 10, 0xFFFFFFFF);
        strip("/ui/num1.png", 7, 10, 0xFF60E060);
        strip("/ui/num2.png", 7, 10, 0xFFA0A0A0);
        strip("/ui/num3.png", 7, 10, 0xFFFFD040);
        png("/otherImg/other{0-1}.png", 20, 20, 0);
        png("/otherImg/other{2-3}.png", 24, 12, 0);
        png("/otherImg/open.png", 13, 11, BAR); // a letter read
        png("/otherImg/close.png", 13, 11, MARK); // and not yet read
        png("/otherImg/emotion.png", 16, 16, MARK);
        png("/ui/talk1.png", 240, 68, MID);
        png("/ui/talk2.png", 12, 19, LIGHT); // the name tab: the story's speaker is blue
        png("/ui/talk3.png", 10, 19, LIGHT);
        png("/ui/talk4.png", 12, 19, LIGHT);
        png("/ui/talk5.png", 8, 8, MARK);
        png("/ui/talk6.png", 3, 4, LIGHT);
        png("/face/player.png /face/npc{1-41}.png /ui/ani{1-3}.png", 48, 48, 0); // dialog faces 0, 1-41
        // map characters and houses (ImageRegistry)
        png("/player/player{1-2}.png", 16, 16, PLAYER);
        png("/npc/shadow.png", 16, 16, 0);
        png("/npc/box.png", 16, 16, BOX);
        png("/npc/npc34.png", 16, 16, BAR); // the box of the push room
        png("/npc/enemy{1-3}.png", 16, 16, ENEMY);
        png("/npc/npc{1-2}_{1-2}.png /npc/npc{3-6}.png /npc/npc7_{1-4}.png /npc/npc8.png /npc/npc9_{1-2}.png /npc/npc10.png"
                + " /npc/npc{11-12}_{1-2}.png /npc/npc13.png /npc/npc14_{1-3}.png /npc/npc15.png /npc/npc16_{1-2}.png"
                + " /npc/npc{17-22}.png /npc/npc{27-29}.png /npc/npc33.png /npc/npc35_{1-2}.png /npc/npc{36-37}.png"
                + " /npc/npc38_{1-2}.png /npc/npc41.png", 16, 16, PEOPLE);
        png("/map/map10house{1-9}.png /map/map15house.png /map/map16house{1-3}.png /map/map17house.png"
                + " /map/map20house{1-2}.png /map/map26house.png /map/map28house{1-2}.png /map/map30house{1-3}.png"
                + " /map/map36house{1-2}.png /map/map371house.png /map/map372house.png /map/map40house{1-2}.png"
                + " /map/map50house{1-3}.png", 32, 32, 0);
        // fights (FightScreen, BattleUnit, FightNpc2/3, NpcInfo, ImageRegistry)
        png("/fightImg/fightBackground{2-3}.png /fightImg/endBack.png", 240, 320, DARK);
        png("/fightImg/fightBackground1.png /fightImg/fightBackground22.png", 240, 320, LIGHT); // under the mouse game's text too
        png("/fightNpc/{1-60}.png", 48, 48, FIGHTER);
        png("/fightImg/beijing{1-14}.png /fightImg/boom{1-2}.png /fightImg/buxue.png /fightImg/buxue2.png"
                + " /fightImg/fashi{1-2}.png /fightImg/fashi{31-32}.png /fightImg/fashi{41-46}.png /fightImg/fight11.png"
                + " /fightImg/fight{21-22}.png /fightImg/fu.png /fightImg/fuback.png /fightImg/gongshou{1-5}.png"
                + " /fightImg/jian.png /fightImg/wuqi1.png /fightImg/zhanshi{1-12}.png /fightImg/zhua2x.png"
                + " /fightImg/zhua2y.png /fightImg/zhudu.png /fightImg/debuff{1-6}.png /fightImg/mapBackData{11-12}.png"
                + " /fightImg/mapBackData21.png /fightImg/mapBackData{31-32}.png", 32, 32, 0);
        png("/fightImg/dead{0-1}.png /fightImg/fire.png /fightImg/attack.png /fightImg/magic.png /otherImg/lizi.png"
                + " /fightImg/show.png", 48, 48, 0);
        png("/fightImg/fightMune{1-5}.png", 22, 22, PIECE);
        png("/fightImg/fightMune{6-10}.png", 34, 34, CHOSEN); // drawn 6 px up and left of the plain icon
        png("/fightImg/ico{1-6}.png", 12, 12, 0);
        png("/fightImg/card1.png", 47, 64, PIECE); // face down
        png("/fightImg/card{2-5}.png", 41, 56, CHOSEN); // the face, 3 px right and 4 down on it
        strip("/fightImg/hitNum1.png", 14, 16, 0xFFFFFFFF);
        strip("/fightImg/hitNum2.png", 14, 16, 0xFF60E060);
        strip("/fightImg/hitNum3.png", 14, 16, 0xFF60C0FF);
        strip("/fightImg/hitNum4.png", 17, 20, 0xFFFFD040);
        png("/fightImg/camp{1-3}.png", 4 * 24, 24, 0);
        png("/fightImg/invincible{1-2}.png", 24, 12, 0);
        png("/fightImg/miss.png", 30, 12, 0);
        png("/fightImg/sword.png", 16, 16, MARK);
        png("/fightImg/bloodback.png", 79, 30, 0);
        png("/fightImg/nameback.png", 20, 50, LIGHT); // under a name of three rows
        png("/fightImg/selectN.png", 27, 13, MARK);
        png("/fightImg/selectBack.png", 80, 70, 0);
        png("/fightImg/shadow.png", 50, 10, 0);
        // mini-games (DanceGame, FishingGame, MouseGame)
        // dance arrows: the part that points, turned by the code for the other directions; lit 9, 2, 4, 5, 7
        png("/minigame/dance_1.png", 44, 44, PIECE);
        png("/minigame/dance_2.png", 44, 44, CHOSEN);
        png("/minigame/dance_0.png", 44, 44, PIECE, 0, 0, 44, 22);
        png("/minigame/dance_9.png", 44, 44, CHOSEN, 0, 0, 44, 22);
        png("/minigame/dance_8.png", 44, 44, PIECE, 0, 0, 22, 44);
        png("/minigame/dance_7.png", 44, 44, CHOSEN, 0, 0, 22, 44);
        png("/minigame/dance_6.png", 44, 44, PIECE, 22, 0, 22, 22);
        png("/minigame/dance_5.png", 44, 44, CHOSEN, 22, 0, 22, 22);
        png("/minigame/dance_3.png", 44, 44, PIECE, 22, 22, 22, 22);
        png("/minigame/dance_4.png", 44, 44, CHOSEN, 22, 22, 22, 22);
        png("/minigame/fish_1.png", 39, 8, 0);
        png("/minigame/fish_2.png", 16, 16, 0);
        png("/minigame/fish_3.png", 17, 18, DARK); // the hook
        png("/minigame/fish_4.png", 25, 21, PEOPLE);
        png("/minigame/fish_5.png", 25, 29, ENEMY);
        png("/minigame/fish_6.png", 30, 30, FIGHTER);
        // holes and moles: action a of mouse.anu cuts block a, the empty hole, a mole, one not to
        // hit, a hit mole, (unused), and the one not to hit when hit
        BufferedImage moles = new BufferedImage(6 * 36, 32, BufferedImage.TYPE_INT_ARGB);
        int[] mole = {DARK, PEOPLE, ENEMY, CHOSEN, CHOSEN, MARK};
        for (int x = 0; x < 6 * 36; x++) for (int y = 0; y < 32; y++) moles.setRGB(x, y, mole[x / 36]);
        write(moles, "/minigame/mouse.png");
    }

    // ---------------------------------------------------------------- animations

    /**
     * Every .anu the code loads, with the image sets ImageRegistry.loadImage maps for it (set s of
     * a file comes from ImageRegistry, which picks the PNG or GameResources image) and as many
     * actions as the indexes the code asks of it.
     */
    static void anims() throws IOException {
        anu("/logo2.anu", 1, 20, 2, 112, 48, null);                      // start-up animation, 1 s
        anu("/colourful.anu", 1, 3, 1, 112, 16, null);                   // loading screen
        anu("/ui/menu{0-4}.anu /menu5.anu", 3, 4, 3, 64, 64, "cycle");   // title carousel, actions 0-2
        anu("/ui/menu6.anu /ui/menuOther0.anu", 1, 5, 1, 64, 64, null);
        anu("/ui/menuOther1.anu", 2, 12, 2, 64, 64, "cycle");            // carousel slide, 13 frames
        anu("/otherImg/book.anu", 9, 0, 3, 206, 215, "000000001");       // pages 0-7 show the book
        anu("/otherImg/bookmove.anu", 1, 3, 4, 206, 215, null);          // page turn
        anu("/otherImg/emotion.anu", 11, 4, 1, 16, 16, null);            // map markers 0-10
        anu("/player/player.anu", 18, 4, 6, 16, 16, null);
        anu("/npc/npc{1-2}.anu /npc/npc9.anu /npc/npc{11-12}.anu", 8, 4, 4, 16, 16, null);
        anu("/npc/npc{3-6}.anu /npc/npc8.anu /npc/npc10.anu /npc/npc13.anu /npc/npc15.anu /npc/npc{17-22}.anu"
                + " /npc/npc33.anu /npc/npc37.anu /npc/box.anu /npc/npc35.anu /npc/npc{38-40}.anu", 8, 4, 2, 16, 16, null);
        anu("/npc/npc7.anu", 8, 4, 6, 16, 16, null);
        anu("/npc/npc14.anu", 8, 4, 5, 16, 16, null);
        anu("/npc/npc16.anu", 8, 4, 3, 16, 16, null);
        anu("/npc/npc{27-32}.anu /npc/npc34.anu /npc/npc36.anu /npc/npc41.anu", 8, 4, 1, 16, 16, null);
        anu("/npc/enemy{1-3}.anu", 4, 4, 2, 16, 16, null);
        // map objects: tag n shows action n-1, which draws house set (n-1) % sets
        for (String m : "10:10 15:1 16:4 17:1 20:10 26:1 27:1 28:3 30:13 36:5 371:1 372:1 40:16 50:11".split(" "))
            anu("/map/map" + m.split(":")[0] + ".anu", 16, 0, num(m.split(":")[1]), 32, 32, "cycle");
        anu("/minigame/mouse.anu", 6, 3, 6, 36, 32, "strip");            // holes and moles 0-5
        // fights: every effect plays once and ends at once
        anu("/fightImg/fire{1-2}.anu /fightImg/deadback1.anu /fightImg/attack.anu /fightImg/magic.anu"
                + " /otherImg/lizi.anu /fightImg/show.anu", 1, 0, 1, 48, 48, null);
        anu("/fightImg/dead{1-2}.anu", 1, 0, 2, 48, 48, null);
        anu("/fightImg/mapBackData{11-12}.anu /fightImg/mapBackData{21-22}.anu /fightImg/mapBackData{31-32}.anu"
                + " /fightImg/debuff{1-6}.anu", 1, 0, 1, 32, 32, null);
        // effect layers of FightScreen.chooseEffectNames, by their number of image sets (2 to 6)
        String[] effects = {
            "boom zhua2 zhanshi{34-37} zhanshi43 fashi1 fashi{21-22} gongshou{1-2} gongshou41 gongshou46 buxue{1-3}",
            "zhua1 zhanshi{1-2} zhanshi{31-33} zhanshi{41-42} zhanshi{48-49} fashi{31-34} fashi41 fashi45"
                    + " gongshou{31-32} gongshou42 buxue4",
            "zhanshi44 zhanshi{46-47} gongshou43 gongshou45",
            "zhanshi45 fashi{42-44} fashi46 fashi48 gongshou44",
            "fashi47"};
        for (int i = 0; i < effects.length; i++)
            for (String e : names(effects[i])) anu("/fightImg/" + e + ".anu", 1, 0, i + 2, 32, 32, null);
    }

    static void music() throws IOException {
        midi("/music/fight.mid", 48, 69, 72, 76, 72, 69, 72, 76, 81);
        midi("/music/map.mid", 0, 60, 64, 67, 64, 62, 65, 67, 60);
        midi("/music/menu.mid", 73, 72, 67, 64, 67, 69, 67, 64, 60);
    }
}
