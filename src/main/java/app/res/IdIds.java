package app.res;

/**
 * @description : a class containing the referred ids in project.
 */
public final class IdIds {

	/**
	 * Type byte 0x0c. Example: 0x7f0c0039 = 2131492864 + 57 = 2131492921.
	 */
	public static int id_7f0c0039 = 2131492921;
	/**
	 * These fields are static but not final, so they are read at run time rather than inlined into
	 * callers. None of them can appear as a switch case label.
	 */
	public static int id_7f0c009e = 2131493022;
	public static int id_7f0c0135 = 2131493173;
	public static int id_7f0c016e = 2131493230;
	public static int id_7f0c003a = 2131492922;
	public static int id_7f0c009f = 2131493023;
	public static int id_7f0c0137 = 2131493175;
	public static int id_7f0c016f = 2131493231;
	public static int id_7f0c003b = 2131492923;
	public static int id_7f0c00a2 = 2131493026;
	public static int id_7f0c0138 = 2131493176;
	public static int id_7f0c0170 = 2131493232;
	public static int id_7f0c003c = 2131492924;
	public static int id_7f0c00a3 = 2131493027;
	public static int id_7f0c0139 = 2131493177;
	public static int id_7f0c0171 = 2131493233;
	public static int id_7f0c003d = 2131492925;
	public static int id_7f0c00a4 = 2131493028;
	public static int id_7f0c013a = 2131493178;
	public static int id_7f0c0172 = 2131493234;
	public static int id_7f0c0048 = 2131492936;
	public static int id_7f0c00a5 = 2131493029;
	public static int id_7f0c013b = 2131493179;
	public static int id_7f0c0173 = 2131493235;
	public static int id_7f0c0049 = 2131492937;
	public static int id_7f0c00a6 = 2131493030;
	public static int id_7f0c013c = 2131493180;
	public static int id_7f0c0174 = 2131493236;
	public static int id_7f0c004b = 2131492939;
	/**
	 * View.findViewById returns null rather than throwing when the current hierarchy has no view
	 * with one of these ids. A wrong or stale number therefore surfaces later, as a null.
	 */
	public static int id_7f0c00a7 = 2131493031;
	public static int id_7f0c013d = 2131493181;
	public static int id_7f0c0175 = 2131493237;
	public static int id_7f0c004c = 2131492940;
	public static int id_7f0c00a8 = 2131493032;
	public static int id_7f0c013e = 2131493182;
	public static int id_7f0c0176 = 2131493238;
	public static int id_7f0c004e = 2131492942;
	public static int id_7f0c00a9 = 2131493033;
	public static int id_7f0c0140 = 2131493184;
	public static int id_7f0c0177 = 2131493239;
	public static int id_7f0c004f = 2131492943;
	public static int id_7f0c00aa = 2131493034;
	public static int id_7f0c0141 = 2131493185;
	public static int id_7f0c0178 = 2131493240;
	public static int id_7f0c0050 = 2131492944;
	public static int id_7f0c00ab = 2131493035;
	public static int id_7f0c0142 = 2131493186;
	public static int id_7f0c0179 = 2131493241;
	public static int id_7f0c0057 = 2131492951;
	public static int id_7f0c00ac = 2131493036;
	public static int id_7f0c0143 = 2131493187;
	public static int id_7f0c017a = 2131493242;
	public static int id_7f0c0058 = 2131492952;
	public static int id_7f0c00ad = 2131493037;
	public static int id_7f0c0144 = 2131493188;
	public static int id_7f0c017b = 2131493243;
	public static int id_7f0c005a = 2131492954;
	public static int id_7f0c00ae = 2131493038;
	public static int id_7f0c0145 = 2131493189;
	public static int id_7f0c017c = 2131493244;
	public static int id_7f0c005b = 2131492955;
	public static int id_7f0c00af = 2131493039;
	public static int id_7f0c0146 = 2131493190;
	public static int id_7f0c017d = 2131493245;
	public static int id_7f0c005d = 2131492957;
	public static int id_7f0c00b0 = 2131493040;
	public static int id_7f0c0147 = 2131493191;
	public static int id_7f0c017e = 2131493246;
	public static int id_7f0c005e = 2131492958;
	public static int id_7f0c00b1 = 2131493041;
	public static int id_7f0c0148 = 2131493192;
	public static int id_7f0c017f = 2131493247;
	/**
	 * Entries 0x005f to 0x006d are absent. Gaps are expected because only the ids the project
	 * refers to are listed.
	 */
	public static int id_7f0c006e = 2131492974;
	public static int id_7f0c00b2 = 2131493042;
	public static int id_7f0c0149 = 2131493193;
	public static int id_7f0c0180 = 2131493248;
	public static int id_7f0c006f = 2131492975;
	public static int id_7f0c00b3 = 2131493043;
	public static int id_7f0c014a = 2131493194;
	public static int id_7f0c0181 = 2131493249;
	public static int id_7f0c0070 = 2131492976;
	public static int id_7f0c00b4 = 2131493044;
	public static int id_7f0c014b = 2131493195;
	public static int id_7f0c0182 = 2131493250;
	public static int id_7f0c0071 = 2131492977;
	public static int id_7f0c00b6 = 2131493046;
	public static int id_7f0c014c = 2131493196;
	public static int id_7f0c0183 = 2131493251;
	public static int id_7f0c0072 = 2131492978;
	public static int id_7f0c00bb = 2131493051;
	public static int id_7f0c014d = 2131493197;
	public static int id_7f0c0184 = 2131493252;
	public static int id_7f0c0073 = 2131492979;
	public static int id_7f0c00bc = 2131493052;
	public static int id_7f0c014e = 2131493198;
	public static int id_7f0c0185 = 2131493253;
	public static int id_7f0c0074 = 2131492980;
	public static int id_7f0c00bd = 2131493053;
	public static int id_7f0c014f = 2131493199;
	public static int id_7f0c0187 = 2131493255;
	public static int id_7f0c0075 = 2131492981;
	public static int id_7f0c00be = 2131493054;
	public static int id_7f0c0150 = 2131493200;
	public static int id_7f0c018b = 2131493259;
	/**
	 * Lowest entry in the class: 0x1c = 28, so 2131492864 + 28 = 2131492892. Ordering carries no
	 * meaning; each name only has to match its value.
	 */
	public static int id_7f0c001c = 2131492892;
	public static int id_7f0c0076 = 2131492982;
	public static int id_7f0c00bf = 2131493055;
	public static int id_7f0c0151 = 2131493201;
	public static int id_7f0c018c = 2131493260;
	public static int id_7f0c001d = 2131492893;
	public static int id_7f0c0077 = 2131492983;
	public static int id_7f0c00c5 = 2131493061;
	public static int id_7f0c0155 = 2131493205;
	public static int id_7f0c018d = 2131493261;
	public static int id_7f0c001e = 2131492894;
	public static int id_7f0c0078 = 2131492984;
	public static int id_7f0c00c6 = 2131493062;
	public static int id_7f0c0156 = 2131493206;
	public static int id_7f0c0193 = 2131493267;
	public static int id_7f0c001f = 2131492895;
	public static int id_7f0c007b = 2131492987;
	public static int id_7f0c00c8 = 2131493064;
	public static int id_7f0c0157 = 2131493207;
	public static int id_7f0c0194 = 2131493268;
	public static int id_7f0c0020 = 2131492896;
	public static int id_7f0c007c = 2131492988;
	public static int id_7f0c00c9 = 2131493065;
	public static int id_7f0c0158 = 2131493208;
	/**
	 * Highest entry in the class: 0x195 = 405, so 2131492864 + 405 = 2131493269.
	 */
	public static int id_7f0c0195 = 2131493269;
	public static int id_7f0c0021 = 2131492897;
	public static int id_7f0c007d = 2131492989;
	public static int id_7f0c00ca = 2131493066;
	public static int id_7f0c0159 = 2131493209;
	public static int id_7f0c0022 = 2131492898;
	public static int id_7f0c007e = 2131492990;
	public static int id_7f0c00cb = 2131493067;
	public static int id_7f0c015a = 2131493210;
	public static int id_7f0c0023 = 2131492899;
	public static int id_7f0c0081 = 2131492993;
	public static int id_7f0c00d0 = 2131493072;
	public static int id_7f0c015b = 2131493211;
	public static int id_7f0c0024 = 2131492900;
	public static int id_7f0c0082 = 2131492994;
	public static int id_7f0c00d1 = 2131493073;
	public static int id_7f0c015c = 2131493212;
	public static int id_7f0c0025 = 2131492901;
	public static int id_7f0c0083 = 2131492995;
	public static int id_7f0c00d2 = 2131493074;
	public static int id_7f0c015d = 2131493213;
	public static int id_7f0c0026 = 2131492902;
	public static int id_7f0c0084 = 2131492996;
	public static int id_7f0c00d3 = 2131493075;
	public static int id_7f0c015e = 2131493214;
	public static int id_7f0c0027 = 2131492903;
	public static int id_7f0c0088 = 2131493000;
	public static int id_7f0c00d4 = 2131493076;
	public static int id_7f0c015f = 2131493215;
	public static int id_7f0c0028 = 2131492904;
	public static int id_7f0c0089 = 2131493001;
	public static int id_7f0c0112 = 2131493138;
	public static int id_7f0c0160 = 2131493216;
	public static int id_7f0c0029 = 2131492905;
	public static int id_7f0c008a = 2131493002;
	public static int id_7f0c0113 = 2131493139;
	public static int id_7f0c0161 = 2131493217;
	public static int id_7f0c002a = 2131492906;
	public static int id_7f0c008b = 2131493003;
	public static int id_7f0c0114 = 2131493140;
	public static int id_7f0c0162 = 2131493218;
	public static int id_7f0c002b = 2131492907;
	public static int id_7f0c008c = 2131493004;
	public static int id_7f0c0115 = 2131493141;
	public static int id_7f0c0163 = 2131493219;
	public static int id_7f0c002c = 2131492908;
	public static int id_7f0c008e = 2131493006;
	public static int id_7f0c0116 = 2131493142;
	public static int id_7f0c0164 = 2131493220;
	public static int id_7f0c002d = 2131492909;
	public static int id_7f0c008f = 2131493007;
	public static int id_7f0c0117 = 2131493143;
	public static int id_7f0c0165 = 2131493221;
	public static int id_7f0c002e = 2131492910;
	public static int id_7f0c0090 = 2131493008;
	public static int id_7f0c0118 = 2131493144;
	public static int id_7f0c0166 = 2131493222;
	public static int id_7f0c002f = 2131492911;
	public static int id_7f0c0091 = 2131493009;
	public static int id_7f0c011a = 2131493146;
	public static int id_7f0c0167 = 2131493223;
	public static int id_7f0c0030 = 2131492912;
	public static int id_7f0c0092 = 2131493010;
	public static int id_7f0c012c = 2131493164;
	public static int id_7f0c0168 = 2131493224;
	public static int id_7f0c0031 = 2131492913;
	public static int id_7f0c0093 = 2131493011;
	public static int id_7f0c012d = 2131493165;
	public static int id_7f0c0169 = 2131493225;
	public static int id_7f0c0035 = 2131492917;
	public static int id_7f0c0094 = 2131493012;
	public static int id_7f0c012e = 2131493166;
	public static int id_7f0c016a = 2131493226;
	public static int id_7f0c0036 = 2131492918;
	public static int id_7f0c0095 = 2131493013;
	public static int id_7f0c012f = 2131493167;
	public static int id_7f0c016b = 2131493227;
	public static int id_7f0c0037 = 2131492919;
	public static int id_7f0c0096 = 2131493014;
	public static int id_7f0c0130 = 2131493168;
	public static int id_7f0c016c = 2131493228;
	public static int id_7f0c0038 = 2131492920;
	public static int id_7f0c009d = 2131493021;
	public static int id_7f0c0131 = 2131493169;
	public static int id_7f0c016d = 2131493229;
}
