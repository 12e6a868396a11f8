package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The game's shared statics: the texts every screen shows, the images and animations several
 * screens draw, the music paths and the counters of the title menus. Each load...(true) loads the
 * fields it names and load...(false) drops them again, so the menu set and the in-game set are not
 * held together. Animations are read through GameCanvas.archiveLoader, which ImageRegistry maps to
 * their images; some of those images are the fields here, so they are loaded first.
 */
public class GameResources {

    /** Frames of the logo screen, of the loading screen and of the title carousel's slide. */
    public static int tickCount;
    /** Frame of the title background's drift, 0 to 1400. */
    public static int menuFrame;
    /** Row or page of the load, settings and help screens of the title. */
    public static int menuPage;
    /** Set once the cursor animation of a title sub-screen has finished; keys wait for it. */
    public static boolean menuFlag;
    /** Set by the first key on the title, which hides the blinking prompt. */
    public static boolean menuStarted;
    /** Frame of UiPainter.drawTransition, and of the SMS waiting notice. */
    public static int transitionFrame;
    /** Per-character colours of the last message built by UiPainter.buildAttributeArray. */
    public static int[] messageColors;
    /** Which carousel animation stands in each of the six title slots. */
    public static int[] sequenceIndices;

    /** Name colours of the talent ranks, for growthRate 8 to 12. */
    public static int[] rankColors = {0xFF808080, 0xFF000000, 0xFF008000, 0xFF0000FF, 0xFFFF8000};
    /** Name colours of gear by tier 0 to 3. */
    public static int[] gearTierColors = {0xFF000000, 0xFF008000, 0xFF0000FF, 0xFF8000C0};

    /** Start-up animation (state 1), then the loading screen's animation. */
    public static AnimatedSprite loadingAnim;
    /** Cursor animation of the title sub-screens. */
    public static AnimatedSprite cursorAnim;
    /** The six title carousel items. */
    public static AnimatedSprite[] actorAnims;
    /** Title highlight (0) and rotation effect (1). */
    public static AnimatedSprite[] effectAnims;
    /** The book's page-turn animation. */
    public static AnimatedSprite pageTurnAnim;
    /** Emotion bubbles over map characters; actions 9 and 10 are the quest markers. */
    public static SpriteData emotionAnim;

    /** Logo of the loading screen, 153 px wide. */
    public static Image logoImage;
    /** Full-screen picture shown after quitting from the title. */
    public static Image splashImage;
    /** Title background pieces, set by GameCanvas.setupMenus. */
    public static Image panelImage;
    public static Image frameImage;
    public static Image titleLogoImage;
    public static Image[] panelImages;
    /** Image sets of the title's menu animations. */
    public static Image[] menuImages;
    /** Up, down, left and right arrows. */
    public static Image[] upDownImages;
    /** Word images: elements, stats, card kinds, on/off, compare marks, HP and MP. */
    public static Image[] uiWordImages;
    /** Selection bar: left cap, right cap, middle tile. */
    public static Image[] uiSelectImages;
    /** Nine 14 px tiles of the frame around boxes, row by row. */
    public static Image[] outShowImages;
    /** Digit strips "0123456789/-+*%", 7 px a glyph: plain, bonus, greyed, values. */
    public static Image[] numberImages;
    /** The open book, 206 x 215. */
    public static Image bookImage;
    /** Status bar icons: gold, points, and their labels. */
    public static Image[] otherImages;
    /** Speech bubble: box, left cap, middle, tail. */
    public static Image[] talkImages;
    /** Opened and unopened letter. */
    public static Image openImage;
    public static Image closeImage;
    /** Shadow under map characters; ImageRegistry reloads it when it is null. */
    public static Image shadowImage;
    /** Images of the fight animations. */
    public static Image fireImage;
    public static Image attackImage;
    public static Image magicImage;
    public static Image particleImage;
    public static Image[] deadImages;
    public static Image showImage;

    public static String[] mainMenuItems = {"开始游戏", "读取进度", "游戏设置", "游戏帮助", "更多游戏", "退出游戏",
            "请按任意键", "按左右键选择，按５键确定", "战斗特效", "游戏音乐", "开", "关", "返回"};
    public static String[] exitConfirmTexts = {"确定要退出游戏吗？", "确定要返回标题画面吗？"};
    public static String[] confirmLabels = {"是", "否", "确定", "返回", "继续"};
    public static String[] gameIntroTexts = {
            "按０键可以骑上坐骑，在地图上快速移动。",
            "战斗中使用捕捉道具，有机会收服野生怪物。",
            "怪物的体力越低，收服的成功率就越高。",
            "水克火，火克木，木克水，善用属性克制吧。",
            "按左软键打开冒险手册，可以查看伙伴和道具。",
            "旅店可以恢复伙伴的体力，也可以封印伙伴。",
            "记得经常存档，以免冒险进度丢失。",
            "小游戏的成绩越好，得到的积分就越多。",
            "按３键可以查看信箱里的来信。"};
    /** Help of the title, nine lines a page. */
    public static String[] aboutTexts = {
            "【游戏简介】", "在这片神奇的大陆上，", "生活着许多奇妙的怪物。", "你是一名年轻的驯兽师，",
            "将踏上漫长的冒险旅途。", "收服怪物成为伙伴，", "和它们一起并肩作战，", "揭开大陆深处的秘密，",
            "成为最强的驯兽师吧！",
            "【基本操作】", "方向键／２４６８：移动", "５键／确定键：确认", "左软键：打开冒险手册",
            "右软键：返回／取消", "０键：骑上或收起坐骑", "３键：查看信箱", "朝人物走去就能交谈，",
            "朝宝箱走去就能打开。",
            "【战斗说明】", "战斗按回合进行，", "中：攻击　上：技能", "左：道具　下：背包",
            "右：逃跑", "技能需要消耗魔法值，", "用捕捉道具可以收服", "体力较低的野生怪物，",
            "胜利后还能翻牌领奖励。",
            "【伙伴成长】", "伙伴获得经验就会升级，", "升级时还会领悟新技能。", "装备武器和护甲能提升",
            "伙伴的能力，镶嵌卡片", "的装备还有额外效果。", "在旅店可以恢复体力，", "也可以把伙伴封印成卡片",
            "收进图鉴里。"};
    /** Help of the book's system page, ten lines a page, five pages. */
    public static String[] helpTexts = {
            "【操作】", "方向键移动", "５键确认", "左软键手册", "右软键返回",
            "０键骑坐骑", "３键看信件", "朝人物走去", "按方向键", "就能交谈",
            "【战斗】", "中键攻击", "上键技能", "左键道具", "下键背包",
            "右键逃跑", "技能消耗", "魔法值，", "属性克制", "伤害更高",
            "【收服】", "战斗中使用", "捕捉道具", "可以收服", "野生怪物",
            "体力越低", "越容易成功", "队伍最多", "九名伙伴", "满员可封印",
            "【成长】", "胜利获得经验", "伙伴会升级", "能力随之提升", "在特定等级",
            "会领悟技能", "装备武器和", "护甲也能变强", "镶嵌卡片的", "装备效果更好",
            "【其他】", "旅店可以恢复", "伙伴的体力", "也可以封印", "伙伴换积分",
            "积分可以在", "兑换店使用", "玩小游戏也", "能赢得积分", "记得常存档"};
    /** Descriptions of the system page's rows 2 to 4 (rows 0 and 1 show slots and help). */
    public static String[] saveTexts = {"把当前进度保存到存档中", "查看游戏的操作说明", "开启后战斗中会播放完整的技能特效",
            "开启或关闭游戏音乐", "返回标题画面，没有存档的进度将会丢失"};

    public static String[] shopTexts = {"个", "欢迎光临！", "确定", "谢谢惠顾！", "伙伴们的体力和魔法都恢复了",
            "恢复全体伙伴需要", "金币，确定吗？", "说明", "价格", "数量", "说明", "购买这件装备需要", "金币，确定吗？",
            "出售这件装备可得", "金币，确定吗？", "共需金币", "，确定购买吗？", "出售可得金币", "，确定出售吗？", "共需积分",
            "持有", "积分", "背包里没有可以出售的东西", "今天的货物都在这里了", "下次再来哦！", "没有需要复活的伙伴",
            "你的伙伴用不了这件装备", "出售价格是原价的四分之一", "积分可以在兑换店换取奖励", "战斗商店的价格是平时的两倍",
            "店里的货物会随地区变化", "好好休息，明天继续冒险吧", "封印伙伴可以获得积分", "已购买", "购买数量", "出售数量",
            "已满", "已满", "不可用", "无伙伴", "没有足够的空间", "游戏暂停"};
    public static String[] shopTitles = {"道具商店", "装备商店", "积分兑换"};
    public static String[] itemShopMenu = {"道具店", "购买道具", "出售道具", "离开"};
    public static String[] equipShopMenu = {"装备店", "购买装备", "出售装备", "离开"};
    public static String[] innMenu = {"旅店", "休息恢复", "封印伙伴", "离开"};
    /** Travel menu: title, the destinations of maps 10 to 50, leave. */
    public static String[] mapNames = {"目的地", "晨风村", "翡翠森林", "赤岩峡谷", "寒霜雪原", "暗影古堡", "离开"};
    /** SMS offers of rows 1 to 10. */
    public static String[] rewardTexts = {"三倍经验", "开启隐藏关卡", "金币积分礼包", "魔法消耗减半", "神秘道具",
            "积分大礼包", "伙伴等级提升", "技能全部升级", "开启全部存档", "双倍奖励"};
    public static String[] sendStatusTexts = {"正在发送，请稍候……", "发送成功，还需继续发送", "发送失败，请稍后再试", "购买成功！"};

    public static String[] promptTexts = {"个", "没有可以装备它的伙伴", "存档成功", "队伍中至少要留一名伙伴", "读取进度成功",
            "这里不能存档", "宝箱是空的", "打开了宝箱", "获得经验", "队伍已满员", "确定要离开吗？", "前方危险，请小心",
            "伙伴们都累了，去旅店休息吧", "有新的信件", "任务已更新", "任务完成！", "这扇门锁住了", "需要钥匙才能打开",
            "得到了新的线索", "什么也没有发现", "加入了队伍", "离开了队伍", "获得了", "金币", "，可惜背包满了", "失去了",
            "：", "的技能已满，请选择要替换的技能", "已经学会这个技能了", "需要车费", "金币，确定出发吗？", "前往",
            "欢迎乘坐驿站马车", "马车马上就要出发了", "的资质提升到了", "天才"};
    /** Kinds of partners; [2] and [7] name a partner won by exchange. */
    public static String[] partnerKinds = {"普通", "精英", "稀有", "水系", "火系", "木系", "野生", "伙伴"};
    public static String[] carTexts = {"这里不能骑坐骑", "骑上坐骑，走得更快了", "现在不能使用坐骑"};
    public static String[] mailTexts = {"现在还不能查看信件", "信箱里没有新信件"};
    public static String[] moneyWarnings = {"金币不够", "积分不够", "还不能前往那里"};
    public static String[] bagWarnings = {"背包", "道具栏", "已满，放不下了"};
    public static String[] buySellMessages = {"购买成功", "出售成功"};
    public static String[] itemUseWarnings = {"这件物品不能丢弃", "现在不能使用这件物品", "资质已经是最高了"};
    public static String[] useTexts = {"使用", "可以让", "全体伙伴的异常状态解除", "全体伙伴的技能提升一级", "，确定使用吗？"};
    public static String[] useResultTexts = {"成功", "施展了", "使用了", "生命值", "魔法值", "已经是满的了"};
    public static String[] skillTexts = {"技能", "请选择学习技能的伙伴", "技能等级已经最高了", "魔法不够，无法使用",
            "没有可以使用的技能", "学会了"};
    public static String[] equipMenuOptions = {"装备", "换位", "详情", "遣散"};
    public static String[] unequipTexts = {"卸下装备"};
    public static String[] gearMenuTexts = {"装备", "丢弃"};
    public static String[] itemMenuTexts = {"使用", "丢弃"};
    /** Confirmations of dismissing a partner, discarding items and throwing gear away. */
    public static String[] discardPrompts = {"确定让这个伙伴离队吗？", "要丢弃多少个？", "确定丢弃这件装备吗？"};
    /** Sealing a partner into a card: rewards by grade 0 to 2 ([2] to [4]), prompts, results. */
    public static String[] sealTexts = {"封印后伙伴会化为卡片收进图鉴，并按稀有度获得积分。", "封印奖励", "稀有", "精英",
            "普通", "积分", "为", "级", "点", "，封印吗？", "已封印，获得", "图鉴里已经有这个伙伴了", "至少要有两名伙伴才能封印"};

    public static String[] attackTexts = {"使用", "向", "普通攻击", "全体", "伙伴", "敌人"};
    /** Skill descriptions: target, damage type, effect, debuffs, heal and special, units. */
    public static String[][] battleTexts = {{"单体", "全体"}, {"物理", "魔法"}, {"伤害", "生命回复", "状态恢复"},
            {"几率眩晕", "几率中毒", "几率灼烧", "几率冰冻", "几率沉默", "几率虚弱"},
            {"复活并恢复", "点生命", "特殊技能，效果神秘莫测"}, {"％", "点", "的"}};
    public static String[] captureTexts = {"成功收服了", "收服失败了！", "队伍已满，不能再加入新伙伴", "这只怪物无法收服",
            "队伍中已经有它的同类了"};
    public static String[] escapeTexts = {"这场战斗无法逃跑！", "逃跑失败了！", "成功逃离了战斗！", "这场战斗不能使用此功能"};
    public static String[] fightResultTexts = {"全军覆没，战斗失败了……", "战斗胜利", "获得", "经验", "升级了！", "学会了",
            "请选择一张卡片领取奖励"};
    public static String[] skillInfoLabels = {"威力", "熟练", "耗魔", "魔法", "说明", "无"};
    public static String[] itemInfoLabels = {"说明", "数量"};

    public static String[] battleRestLabels = {"出战", "候补"};
    public static String[] noWeaponArmorTexts = {"无武器", "无护甲"};
    public static String[] memberStatLabels = {"等级", "经验", "攻击", "防御", "魔攻", "魔防", "暴击", "闪避", "属性",
            "资质", "力量", "敏捷", "体质", "智力"};
    public static String[] talentRanks = {"平庸", "普通", "优秀", "杰出", "天才"};
    /** Gear types 1 to 7, the suffix after a type, the label before a partner's type. */
    public static String[] weaponTypes = {"剑", "刀", "斧", "枪", "弓", "杖", "护甲", "类", "武器"};
    public static String[] questTypeLabels = {"主线任务", "支线任务", "已完成", "进行中"};
    /** Side quests 201 to 204. */
    public static String[] sideQuestTitles = {"问答挑战", "地鼠之乱", "湖边垂钓", "猜拳高手"};
    public static String[] sideQuestDescriptions = {
            "村里的老博士在找人参加知识问答，去挑战一下吧。",
            "农场里地鼠成灾，帮农夫敲打地鼠，得到三十分以上就算成功。",
            "渔夫想看看你的钓鱼本领，去湖边钓几条鱼吧。",
            "有个孩子自称猜拳高手，去和他比试三局吧。"};
    /** Gear name prefixes, each ending in 的: 0-99 by the kinds of two cards, 100-107 legendary. */
    public static String[] adjectives = new String[108];

    /** Letters by type 0 to 18: title (also the gift's name), text, sender. */
    public static String[] giftNames = {"补给礼包", "药品礼包", "零用钱", "慰问礼包", "村长来信", "驿站通知", "旅人来信",
            "感谢信", "神秘来信", "白露礼包", "秋分礼包", "国庆礼包", "金秋礼包", "丰收礼包", "初冬礼包", "感恩礼包",
            "暖冬礼包", "圣诞礼包", "特别礼包"};
    public static String[] giftMessages = {
            "冒险辛苦了！这是一点补给，路上用得着。",
            "听说你常常受伤，这些药水送给你，要多保重。",
            "出门在外处处要花钱，这点零用钱你先拿着。",
            "村里的大家都很惦记你，这份礼物请收下。",
            "年轻的驯兽师，村子的未来就拜托你了，有空常回来看看。",
            "驿站马车已经开通，可以在车站乘车前往各地。",
            "我在旅途中见过很多稀有的怪物，希望你也能遇到它们。",
            "谢谢你上次出手相助，这份恩情我会一直记得。",
            "大陆深处有一股奇怪的力量正在苏醒，请多加小心……",
            "白露时节，早晚天凉，送你一份小礼物。",
            "秋分到了，一起来庆祝丰收的季节吧！",
            "国庆快乐！送上节日礼包，祝冒险顺利！",
            "金秋时节，驯兽师协会送上一份心意。",
            "丰收的季节，商会给每位驯兽师都准备了金币。",
            "天气转冷了，注意保暖，礼物请收好。",
            "感谢你一直以来的努力，这是大家的一点心意。",
            "冬天来了，送你一份温暖的礼物。",
            "圣诞快乐！愿你和伙伴们度过美好的节日。",
            "这是一份特别的礼物，只送给最出色的驯兽师。"};
    public static String[] giftSenders = {"村长", "药店老板", "妈妈", "村长", "村长", "驿站站长", "旅行商人", "铁匠",
            "神秘人", "协会会长", "协会会长", "协会会长", "协会会长", "商会", "妈妈", "村长", "妈妈", "协会会长", "神秘人"};
    public static String[] mailLabels = {"这封信还没有拆开，按５键拆开看看吧。", "已读", "我的信件"};

    /** Quiz: names, dialogue, answer labels, score and round labels. */
    public static String[] quizTexts = {"老博士", "我", "欢迎来到知识问答！参加就送一份小礼物，答对越多奖励越多哦。",
            "要参加知识问答吗？", "好啊，我来试试！", "下次再说吧。", "谢谢！我准备好了，请出题吧！",
            "一共十道题，用上下键选择答案，按确定键回答。", "答题开始！", "Ａ．", "Ｂ．", "Ｃ．", "Ｄ．",
            "请用上下键选择，按确定键回答", "回答正确！加１００分！", "回答错误，下一题加油！", "十道题全部答完了，辛苦啦！",
            "准备好了吗？下一题来了！", "得分", "第"};
    /** Whack-a-mole labels. */
    public static String[] timeTexts = {"时间", "得分", "暂停", "暂停中", "按右软键继续", "时间到！", "秒", "分"};
    /** Fishing labels and its closing line. */
    public static String[] fishingTexts = {"钓获", "条", "鱼饵", "个", "鱼饵用完了，这次钓鱼结束！"};
    /** Dance labels and the comments on a high, middle and low score. */
    public static String[] danceTexts = {"按确定键完成！", "＋１００", "漂亮！", "得分", "时间", "暂停", "秒", "暂停中",
            "按右软键继续", "太棒了！你就是舞王！", "流畅的舞步赢得了全场的欢呼！", "跳得不错，继续加油！",
            "节奏感不错，再熟练些就能当舞王了。", "还需要多多练习哦。", "别灰心，看准箭头按对应数字键。"};
    /** Result screen of the mini-games. */
    public static String[] scoreTexts = {"奖励积分", "积分合计", "地鼠得分", "答对题数", "钓获", "舞蹈得分", "胜利", "失败",
            "猜拳比赛", "平局"};
    /** Rock-paper-scissors hands: rock, scissors, paper. */
    public static String[] handNames = {"石头", "剪刀", "布"};

    static {
        // A card pair reads as one word from each kind; a single card kind has its own word.
        String kinds = "勇疾睿坚震毒炎寒寂凋";
        String[] single = {"勇猛", "迅捷", "睿智", "坚固", "震撼", "剧毒", "炽焰", "冰霜", "静默", "凋零"};
        String[] legend = {"传说", "神圣", "远古", "王者", "天启", "龙魂", "星辰", "不朽"};
        for (int i = 0; i < 100; i++) {
            adjectives[i] = (i / 10 == i % 10 ? single[i % 10] : "" + kinds.charAt(i % 10) + kinds.charAt(i / 10)) + "的";
        }
        for (int i = 0; i < 8; i++) {
            adjectives[100 + i] = legend[i] + "的";
        }
    }

    /** MIDI path of the music for 1 fights, 2 the map, 3 the menus. */
    public static String getBgmPath(int kind) {
        return kind == 1 ? "/music/fight.mid" : kind == 2 ? "/music/map.mid" : "/music/menu.mid";
    }

    /** The start-up animation, centred on the screen. */
    public static void loadLogoImages(boolean load) {
        loadingAnim = load ? new AnimatedSprite(GameCanvas.archiveLoader.loadSpriteData("/logo2.anu"),
                GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2) : null;
    }

    /** The loading screen's logo and animation; onLoadTick places the animation. */
    public static void loadLoadingScreen(boolean load) {
        logoImage = load ? ResourceLoader.loadImage("/otherImg/loadlogo.png") : null;
        loadingAnim = load ? new AnimatedSprite(GameCanvas.archiveLoader.loadSpriteData("/colourful.anu"), 0, 0) : null;
    }

    public static void loadMenuImages(boolean load) {
        menuImages = load ? loadImages("/ui/menu", 7) : null;
    }

    public static void loadUpDownImages(boolean load) {
        upDownImages = load ? loadImages("/ui/upDown", 4) : null;
    }

    public static void loadUiWordImages(boolean load) {
        uiWordImages = load ? loadImages("/ui/word", 25) : null;
    }

    public static void loadUiSelectImages(boolean load) {
        uiSelectImages = load ? loadImages("/ui/select", 3) : null;
    }

    public static void loadOutShowImages(boolean load) {
        outShowImages = load ? loadImages("/ui/outShow", 9) : null;
    }

    public static void loadNumImages(boolean load) {
        numberImages = load ? loadImages("/ui/num", 4) : null;
    }

    public static void loadBookImage(boolean load) {
        bookImage = load ? ResourceLoader.loadImage("/otherImg/book.png") : null;
    }

    /** The page turn plays over the book, which Panel centres on the screen. */
    public static void loadBookAnim(boolean load) {
        pageTurnAnim = load ? new AnimatedSprite(GameCanvas.archiveLoader.loadSpriteData("/otherImg/bookmove.anu"),
                (GameCanvas.screenWidth - 206) / 2, (GameCanvas.screenHeight - 215) / 2) : null;
    }

    public static void loadOtherImages(boolean load) {
        otherImages = load ? loadImages("/otherImg/other", 4) : null;
    }

    /** The shadow shared by the map characters. */
    public static void loadShadowImage(boolean load) {
        shadowImage = load ? ResourceLoader.loadImage("/npc/shadow.png") : null;
    }

    public static void loadEmotionAnim(boolean load) {
        emotionAnim = load ? GameCanvas.archiveLoader.loadSpriteData("/otherImg/emotion.anu") : null;
    }

    /** /ui/talk1.png to talk4.png, which the quiz also draws. */
    public static void loadTalkImages(boolean load) {
        talkImages = load ? new Image[4] : null;
        for (int i = 0; load && i < 4; i++) {
            talkImages[i] = ResourceLoader.loadImage("/ui/talk" + (i + 1) + ".png");
        }
    }

    public static void loadOpenCloseImages(boolean load) {
        openImage = load ? ResourceLoader.loadImage("/otherImg/open.png") : null;
        closeImage = load ? ResourceLoader.loadImage("/otherImg/close.png") : null;
    }

    public static void loadDeadImages(boolean load) {
        deadImages = load ? loadImages("/fightImg/dead", 2) : null;
    }

    public static void loadFightEffectImages(boolean load) {
        fireImage = load ? ResourceLoader.loadImage("/fightImg/fire.png") : null;
        attackImage = load ? ResourceLoader.loadImage("/fightImg/attack.png") : null;
        magicImage = load ? ResourceLoader.loadImage("/fightImg/magic.png") : null;
        particleImage = load ? ResourceLoader.loadImage("/otherImg/lizi.png") : null;
    }

    public static void loadShowImage(boolean load) {
        showImage = load ? ResourceLoader.loadImage("/fightImg/show.png") : null;
    }

    public static void loadQuitImage(boolean load) {
        splashImage = load ? ResourceLoader.loadImage("/otherImg/quit.png") : null;
    }

    /** Loads prefix + i + ".png" for i from 0 to count - 1. */
    private static Image[] loadImages(String prefix, int count) {
        Image[] images = new Image[count];
        for (int i = 0; i < count; i++) {
            images[i] = ResourceLoader.loadImage(prefix + i + ".png");
        }
        return images;
    }
}
