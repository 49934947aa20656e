package app.res;

/**
 * @description : a class containing the referred drawables in project.
 */
public final class DrawableIds {

	/**
	 * Type byte 0x08. Example: 0x7f0800c3 = 2131230720 + 195 = 2131230915.
	 */
	public static int drawable_7f0800c3 = 2131230915;
	/**
	 * Fields come in runs of four or five drawn from separate entry ranges. No lookup depends on
	 * that grouping, so lines may be reordered freely.
	 */
	public static int drawable_7f08018f = 2131231119;
	/**
	 * Package byte 0x7f keeps the sign bit clear. Every value is therefore positive and no greater
	 * than 0x7fffffff = 2147483647.
	 */
	public static int drawable_7f080277 = 2131231351;
	/**
	 * These fields are not final, so a value changed here is seen by every caller without
	 * recompiling them. They also cannot be used as switch case labels.
	 */
	public static int drawable_7f080320 = 2131231520;
	public static int drawable_7f0800c4 = 2131230916;
	public static int drawable_7f080190 = 2131231120;
	public static int drawable_7f080278 = 2131231352;
	public static int drawable_7f080321 = 2131231521;
	public static int drawable_7f0800c5 = 2131230917;
	public static int drawable_7f080191 = 2131231121;
	public static int drawable_7f080279 = 2131231353;
	public static int drawable_7f080328 = 2131231528;
	public static int drawable_7f0800c6 = 2131230918;
	public static int drawable_7f080192 = 2131231122;
	public static int drawable_7f08027a = 2131231354;
	public static int drawable_7f080329 = 2131231529;
	public static int drawable_7f0800c7 = 2131230919;
	public static int drawable_7f080193 = 2131231123;
	public static int drawable_7f08027b = 2131231355;
	public static int drawable_7f080337 = 2131231543;
	public static int drawable_7f0800c8 = 2131230920;
	public static int drawable_7f080194 = 2131231124;
	public static int drawable_7f08027c = 2131231356;
	public static int drawable_7f080338 = 2131231544;
	public static int drawable_7f0800c9 = 2131230921;
	public static int drawable_7f080195 = 2131231125;
	public static int drawable_7f08027d = 2131231357;
	public static int drawable_7f080339 = 2131231545;
	public static int drawable_7f0800ca = 2131230922;
	public static int drawable_7f080196 = 2131231126;
	/**
	 * Entries 0x027e and 0x027f are absent. Gaps like this are normal because only the drawables
	 * the project refers to are listed.
	 */
	public static int drawable_7f080280 = 2131231360;
	public static int drawable_7f08033a = 2131231546;
	public static int drawable_7f0800cb = 2131230923;
	public static int drawable_7f08019a = 2131231130;
	public static int drawable_7f080282 = 2131231362;
	public static int drawable_7f08033b = 2131231547;
	public static int drawable_7f0800cc = 2131230924;
	public static int drawable_7f08019b = 2131231131;
	public static int drawable_7f080283 = 2131231363;
	public static int drawable_7f08033c = 2131231548;
	public static int drawable_7f0800cd = 2131230925;
	public static int drawable_7f0801a5 = 2131231141;
	public static int drawable_7f080297 = 2131231383;
	public static int drawable_7f08033d = 2131231549;
	public static int drawable_7f0800ce = 2131230926;
	public static int drawable_7f0801a6 = 2131231142;
	public static int drawable_7f0802a0 = 2131231392;
	public static int drawable_7f08033e = 2131231550;
	public static int drawable_7f0800cf = 2131230927;
	public static int drawable_7f0801a7 = 2131231143;
	public static int drawable_7f0802a2 = 2131231394;
	public static int drawable_7f08033f = 2131231551;
	public static int drawable_7f0800d0 = 2131230928;
	public static int drawable_7f0801a9 = 2131231145;
	public static int drawable_7f0802a4 = 2131231396;
	public static int drawable_7f080340 = 2131231552;
	public static int drawable_7f0800d1 = 2131230929;
	public static int drawable_7f0801aa = 2131231146;
	public static int drawable_7f0802ac = 2131231404;
	public static int drawable_7f080341 = 2131231553;
	public static int drawable_7f0800d2 = 2131230930;
	public static int drawable_7f0801ab = 2131231147;
	public static int drawable_7f0802ae = 2131231406;
	public static int drawable_7f080348 = 2131231560;
	public static int drawable_7f0800d3 = 2131230931;
	public static int drawable_7f0801ac = 2131231148;
	public static int drawable_7f0802b4 = 2131231412;
	public static int drawable_7f080349 = 2131231561;
	public static int drawable_7f0800d4 = 2131230932;
	public static int drawable_7f0801ad = 2131231149;
	public static int drawable_7f0802b5 = 2131231413;
	public static int drawable_7f08034a = 2131231562;
	public static int drawable_7f0800d5 = 2131230933;
	public static int drawable_7f0801ae = 2131231150;
	public static int drawable_7f0802b6 = 2131231414;
	public static int drawable_7f08034c = 2131231564;
	public static int drawable_7f0800d6 = 2131230934;
	public static int drawable_7f0801af = 2131231151;
	public static int drawable_7f0802b7 = 2131231415;
	public static int drawable_7f08034d = 2131231565;
	public static int drawable_7f0800d7 = 2131230935;
	public static int drawable_7f0801b6 = 2131231158;
	public static int drawable_7f0802b8 = 2131231416;
	public static int drawable_7f080350 = 2131231568;
	public static int drawable_7f0800d8 = 2131230936;
	public static int drawable_7f0801b7 = 2131231159;
	public static int drawable_7f0802b9 = 2131231417;
	public static int drawable_7f080355 = 2131231573;
	public static int drawable_7f0800d9 = 2131230937;
	public static int drawable_7f0801b8 = 2131231160;
	public static int drawable_7f0802bb = 2131231419;
	public static int drawable_7f080356 = 2131231574;
	public static int drawable_7f0800da = 2131230938;
	public static int drawable_7f0801b9 = 2131231161;
	public static int drawable_7f0802bc = 2131231420;
	public static int drawable_7f080358 = 2131231576;
	public static int drawable_7f0800db = 2131230939;
	public static int drawable_7f0801ba = 2131231162;
	public static int drawable_7f0802c8 = 2131231432;
	public static int drawable_7f080359 = 2131231577;
	public static int drawable_7f0800dc = 2131230940;
	public static int drawable_7f0801bb = 2131231163;
	public static int drawable_7f0802c9 = 2131231433;
	public static int drawable_7f08035a = 2131231578;
	/**
	 * Lowest entry in the class: 0x73 = 115, so 2131230720 + 115 = 2131230835.
	 */
	public static int drawable_7f080073 = 2131230835;
	public static int drawable_7f0800dd = 2131230941;
	public static int drawable_7f0801be = 2131231166;
	public static int drawable_7f0802cd = 2131231437;
	public static int drawable_7f08035b = 2131231579;
	public static int drawable_7f080078 = 2131230840;
	public static int drawable_7f0800de = 2131230942;
	public static int drawable_7f0801c6 = 2131231174;
	public static int drawable_7f0802d1 = 2131231441;
	public static int drawable_7f08035c = 2131231580;
	public static int drawable_7f080079 = 2131230841;
	public static int drawable_7f0800df = 2131230943;
	public static int drawable_7f0801c7 = 2131231175;
	public static int drawable_7f0802d2 = 2131231442;
	public static int drawable_7f08035d = 2131231581;
	public static int drawable_7f08007a = 2131230842;
	public static int drawable_7f0800e0 = 2131230944;
	public static int drawable_7f0801ce = 2131231182;
	public static int drawable_7f0802d5 = 2131231445;
	public static int drawable_7f08035e = 2131231582;
	public static int drawable_7f08007f = 2131230847;
	public static int drawable_7f0800e1 = 2131230945;
	public static int drawable_7f0801de = 2131231198;
	public static int drawable_7f0802d6 = 2131231446;
	public static int drawable_7f08035f = 2131231583;
	public static int drawable_7f080087 = 2131230855;
	public static int drawable_7f0800e2 = 2131230946;
	public static int drawable_7f0801e4 = 2131231204;
	public static int drawable_7f0802d8 = 2131231448;
	public static int drawable_7f080360 = 2131231584;
	public static int drawable_7f080088 = 2131230856;
	public static int drawable_7f0800e3 = 2131230947;
	public static int drawable_7f0801e5 = 2131231205;
	public static int drawable_7f0802db = 2131231451;
	public static int drawable_7f08036a = 2131231594;
	public static int drawable_7f080089 = 2131230857;
	public static int drawable_7f0800e4 = 2131230948;
	public static int drawable_7f0801e6 = 2131231206;
	public static int drawable_7f0802ed = 2131231469;
	public static int drawable_7f08036b = 2131231595;
	public static int drawable_7f08008a = 2131230858;
	public static int drawable_7f0800e6 = 2131230950;
	public static int drawable_7f0801f9 = 2131231225;
	public static int drawable_7f0802f0 = 2131231472;
	public static int drawable_7f080370 = 2131231600;
	public static int drawable_7f08008f = 2131230863;
	public static int drawable_7f0800e8 = 2131230952;
	public static int drawable_7f0801fa = 2131231226;
	public static int drawable_7f0802f2 = 2131231474;
	public static int drawable_7f080371 = 2131231601;
	public static int drawable_7f080090 = 2131230864;
	public static int drawable_7f0800e9 = 2131230953;
	public static int drawable_7f0801fc = 2131231228;
	public static int drawable_7f0802fb = 2131231483;
	public static int drawable_7f08037c = 2131231612;
	public static int drawable_7f0800a2 = 2131230882;
	public static int drawable_7f0800ed = 2131230957;
	public static int drawable_7f0801fd = 2131231229;
	public static int drawable_7f0802fc = 2131231484;
	public static int drawable_7f08037d = 2131231613;
	public static int drawable_7f0800b3 = 2131230899;
	public static int drawable_7f0800ee = 2131230958;
	public static int drawable_7f080227 = 2131231271;
	public static int drawable_7f0802fd = 2131231485;
	public static int drawable_7f080380 = 2131231616;
	public static int drawable_7f0800b4 = 2131230900;
	public static int drawable_7f0800ef = 2131230959;
	public static int drawable_7f08023c = 2131231292;
	public static int drawable_7f0802fe = 2131231486;
	public static int drawable_7f080389 = 2131231625;
	public static int drawable_7f0800b5 = 2131230901;
	public static int drawable_7f0800f0 = 2131230960;
	public static int drawable_7f08023d = 2131231293;
	public static int drawable_7f0802ff = 2131231487;
	public static int drawable_7f08038a = 2131231626;
	public static int drawable_7f0800b6 = 2131230902;
	public static int drawable_7f0800f1 = 2131230961;
	public static int drawable_7f08023e = 2131231294;
	public static int drawable_7f080300 = 2131231488;
	public static int drawable_7f08038b = 2131231627;
	public static int drawable_7f0800b7 = 2131230903;
	public static int drawable_7f08010d = 2131230989;
	public static int drawable_7f08023f = 2131231295;
	public static int drawable_7f080301 = 2131231489;
	public static int drawable_7f08038c = 2131231628;
	public static int drawable_7f0800b8 = 2131230904;
	public static int drawable_7f08010e = 2131230990;
	public static int drawable_7f080240 = 2131231296;
	public static int drawable_7f080302 = 2131231490;
	public static int drawable_7f08038d = 2131231629;
	public static int drawable_7f0800b9 = 2131230905;
	public static int drawable_7f080120 = 2131231008;
	public static int drawable_7f08026d = 2131231341;
	public static int drawable_7f080303 = 2131231491;
	public static int drawable_7f08038e = 2131231630;
	public static int drawable_7f0800ba = 2131230906;
	public static int drawable_7f08016f = 2131231087;
	public static int drawable_7f08026e = 2131231342;
	public static int drawable_7f080304 = 2131231492;
	public static int drawable_7f08038f = 2131231631;
	public static int drawable_7f0800bb = 2131230907;
	public static int drawable_7f080170 = 2131231088;
	public static int drawable_7f08026f = 2131231343;
	public static int drawable_7f080305 = 2131231493;
	public static int drawable_7f080390 = 2131231632;
	public static int drawable_7f0800bc = 2131230908;
	public static int drawable_7f080172 = 2131231090;
	public static int drawable_7f080270 = 2131231344;
	public static int drawable_7f080306 = 2131231494;
	/**
	 * Highest entry in the class: 0x392 = 914, so 2131230720 + 914 = 2131231634.
	 */
	public static int drawable_7f080392 = 2131231634;
	public static int drawable_7f0800bf = 2131230911;
	public static int drawable_7f080173 = 2131231091;
	public static int drawable_7f080271 = 2131231345;
	public static int drawable_7f08030c = 2131231500;
	public static int drawable_7f0800c0 = 2131230912;
	public static int drawable_7f080181 = 2131231105;
	public static int drawable_7f080272 = 2131231346;
	public static int drawable_7f08030d = 2131231501;
	public static int drawable_7f0800c1 = 2131230913;
	public static int drawable_7f08018c = 2131231116;
	public static int drawable_7f080274 = 2131231348;
	public static int drawable_7f080313 = 2131231507;
	public static int drawable_7f0800c2 = 2131230914;
	public static int drawable_7f08018e = 2131231118;
	public static int drawable_7f080275 = 2131231349;
	public static int drawable_7f08031f = 2131231519;
}
