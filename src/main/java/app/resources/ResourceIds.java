/*
 * Holds only public static data: int[] tables of large integer constants, and plain int fields
 * whose values run from 0 to 108. The class is abstract and declares no constructor or method, so
 * code never creates an instance and reads the fields directly through the class name. All state
 * is these static fields, set by their initialisers when the class is first initialised; none is
 * final, so any caller can reassign a field or overwrite an array element, and every later reader
 * sees the change. Every array is in strictly ascending order with no repeats, and in each one the
 * values below 17 million come before those above two billion. The int fields form several runs
 * that count up by one per letter, restart at 0 or 1, and skip a few values.
 */
package app.resources;

/*
    Attribute id arrays for styled views, and the indices into them.
 */
public abstract class ResourceIds {

    /**
     * Not final, so a write from anywhere replaces the value for every reader in the process. At 8
     * it stands apart from the run that idB starts at 13.
     */
    public static int idA = 8;

    /**
     * Holds 29 values, so valid positions are 0 to 28; reading position 29 or a negative one
     * throws ArrayIndexOutOfBoundsException. The field holds one shared array object, so its
     * elements can be overwritten in place even though the reference itself never changes. Five of
     * its values, the first two and 2130969151, 2130969700 and 2130969854, also appear in
     * styleabled.
     */
    public static int[] styleablea = {
            2130968656,
            2130968663,
            2130968664,
            2130968889,
            2130968890,
            2130968891,
            2130968892,
            2130968893,
            2130968894,
            2130968957,
            2130968986,
            2130968987,
            2130969022,
            2130969151,
            2130969159,
            2130969167,
            2130969168,
            2130969172,
            2130969188,
            2130969218,
            2130969341,
            2130969465,
            2130969525,
            2130969545,
            2130969546,
            2130969696,
            2130969700,
            2130969840,
            2130969854,
    };

    /**
     * Starts a run that climbs by one with no gap: idB, idC and idD take 13 to 15, and idE to idV
     * continue through 33.
     */
    public static int idB = 13;

    /**
     * A single element, so position 0 is the only valid index. Its value, 16842931, is also the
     * first element of styleablew4, but the two are separate arrays.
     */
    public static int[] styleableb = {
            16842931,
    };

    /**
     * Every initialiser in this class is a literal, so declaration order between the int fields
     * and the arrays does not change any value.
     */
    public static int idC = 14;

    /**
     * One value, 16843071, which also occurs inside styleabler, styleablea1 and styleableN2. Each
     * array literal creates its own array, so changing an element here leaves those copies as they
     * are.
     */
    public static int[] styleablec = {
            16843071,
    };

    public static int idD = 15;

    /**
     * Six ascending values. Only the third, 2130968806, is absent from styleablea, so a shared
     * value sits at a different position in each array. For example, 2130969151 is at position 3
     * here but at 13 in styleablea, because styleablea has ten more values below it.
     */
    public static int[] styleabled = {
            2130968656,
            2130968663,
            2130968806,
            2130969151,
            2130969700,
            2130969854,
    };

    /**
     * idE to idV take 16 to 33, one per letter. The run then breaks, and idW resumes at 52.
     */
    public static int idE = 16;

    public static int idF = 17;

    public static int idG = 18;

    public static int idH = 19;

    public static int idI = 20;

    public static int idJ = 21;

    public static int idK = 22;

    public static int idL = 23;

    public static int idM = 24;

    public static int idN = 25;

    public static int idO = 26;

    public static int idP = 27;

    public static int idQ = 28;

    public static int idR = 29;

    public static int idS = 30;

    public static int idT = 31;

    public static int idU = 32;

    public static int idV = 33;

    /**
     * idW to idZ take 52 to 55, the same numbers as ida2 to idd2, so two names read each value.
     * They are still separate fields, so reassigning one leaves its twin unchanged.
     */
    public static int idW = 52;

    public static int idX = 53;

    public static int idY = 54;

    public static int idZ = 55;

    /**
     * Opens the fields ending in 0. They rise by one per letter, a to z and then A to Z, from 56
     * here to 108 at idZ0, with a single skip at 105. 56 is also idZ plus one, so it follows on
     * from the idW to idZ run.
     */
    public static int ida0 = 56;


    /**
     * First of the fields ending in 2. They climb from 52 to 89 at idL2, and a second run in this
     * group starts over at 0 with idP2.
     */
    public static int ida2 = 52;

    /**
     * The fields ending in 4 climb from 39 here to 62 at idu4 but leave out 51 to 53. The 39 is
     * one more than idZ3, the top of the fields ending in 3. Two further runs ending in 4 restart
     * at 0, at idD4 and at idS4.
     */
    public static int ida4 = 39;

    /**
     * No initialiser, so Java sets it to 0 when the class is initialised. idb5 just below is 1, so
     * this first run ending in 5 covers only 0 and 1.
     */
    public static int ida5;

    public static int idb0 = 57;

    /**
     * Left at Java's default of 0. The fields ending in 1 then count from idc1 = 1 up to idr1 =
     * 16, skip 17, and go on from ids1 = 18 to idZ1 = 51.
     */
    public static int idb1;

    public static int idb2 = 53;

    public static int idb4 = 40;

    public static int idb5 = 1;

    public static int idc0 = 58;

    public static int idc1 = 1;

    public static int idc2 = 54;

    public static int idc4 = 41;

    public static int idd0 = 59;

    public static int idd1 = 2;

    public static int idd2 = 55;

    public static int idd4 = 42;

    public static int ide0 = 60;

    public static int ide1 = 3;

    public static int ide2 = 56;

    /**
     * First of the fields ending in 3. This short run goes 0, then 2 at idf3, leaving out 1, and
     * climbs to 8 at idl3. No idm3 to idr3 fields exist, and ids3 restarts the group at 0.
     */
    public static int ide3 = 0;

    public static int ide4 = 43;

    public static int idf0 = 61;

    public static int idf1 = 4;

    public static int idf2 = 57;

    public static int idf3 = 2;

    public static int idf4 = 44;

    public static int idg0 = 62;

    public static int idg1 = 5;

    public static int idg2 = 58;

    public static int idg3 = 3;

    public static int idg4 = 45;

    public static int idh0 = 63;

    public static int idh1 = 6;

    public static int idh2 = 59;

    public static int idh3 = 4;

    public static int idh4 = 46;

    public static int idi0 = 64;

    public static int idi1 = 7;

    public static int idi2 = 60;

    public static int idi3 = 5;

    public static int idi4 = 47;

    public static int idj0 = 65;

    public static int idj1 = 8;

    public static int idj2 = 61;

    public static int idj3 = 6;

    public static int idj4 = 48;

    /**
     * Default 0 again. With idk5 through idt5 it forms a run from 0 to 10 with no gaps.
     */
    public static int idj5;

    public static int idk0 = 66;

    public static int idk1 = 9;

    public static int idk2 = 62;

    public static int idk3 = 7;

    public static int idk4 = 49;

    public static int idk5 = 1;

    public static int idl0 = 67;

    public static int idl1 = 10;

    public static int idl2 = 63;

    public static int idl3 = 8;

    public static int idl4 = 50;

    public static int idl5 = 2;

    public static int idm0 = 68;

    public static int idm1 = 11;

    public static int idm2 = 64;

    /**
     * Jumps from 50 at idl4 to 54, so no field ending in 4 holds 51, 52 or 53 in this run. The run
     * then continues one per letter to idu4 = 62.
     */
    public static int idm4 = 54;

    public static int idm5 = 3;

    public static int idn0 = 69;

    public static int idn1 = 12;

    public static int idn2 = 65;

    public static int idn4 = 55;

    public static int idn5 = 4;

    public static int ido0 = 70;

    public static int ido1 = 13;

    public static int ido2 = 66;

    public static int ido4 = 56;

    public static int ido5 = 5;

    public static int idp0 = 71;

    public static int idp1 = 14;

    public static int idp2 = 67;

    public static int idp4 = 57;

    public static int idp5 = 6;

    public static int idq0 = 72;

    public static int idq1 = 15;

    public static int idq2 = 68;

    public static int idq4 = 58;

    public static int idq5 = 7;

    public static int idr0 = 73;

    public static int idr1 = 16;

    public static int idr2 = 69;

    public static int idr4 = 59;

    public static int idr5 = 8;

    /**
     * Default 0, starting the fields with no digit suffix, ids to idz, which count from 0 to 7.
     * Its value equals ids3 and idw5, which are also 0, but each is a field of its own.
     */
    public static int ids;

    public static int ids0 = 74;

    /**
     * Skips 17, since idr1 just above is 16; from here the fields ending in 1 rise without a gap
     * to idZ1 = 51.
     */
    public static int ids1 = 18;

    public static int ids2 = 70;

    /**
     * Restarts the fields ending in 3 at 0. This run climbs to 38 at idZ3 but leaves out 14 and 15
     * (idF3 = 13, idG3 = 16) and 30 to 32 (idT3 = 29, idU3 = 33).
     */
    public static int ids3 = 0;

    public static int ids4 = 60;

    public static int ids5 = 9;

    public static int idt = 1;

    public static int idt0 = 75;

    public static int idt1 = 19;

    public static int idt2 = 71;

    public static int idt3 = 1;

    public static int idt4 = 61;

    public static int idt5 = 10;

    public static int idu = 2;

    public static int idu0 = 76;

    public static int idu1 = 20;

    public static int idu2 = 72;

    public static int idu3 = 2;

    public static int idu4 = 62;

    public static int idv = 3;

    public static int idv0 = 77;

    public static int idv1 = 21;

    public static int idv2 = 73;

    public static int idv3 = 3;

    public static int idw = 4;

    public static int idw0 = 78;

    public static int idw1 = 22;

    public static int idw2 = 74;

    public static int idw3 = 4;

    /**
     * Third run of fields ending in 5, from 0 here to 4 at idA5. No int field past idA5 ends in 5.
     */
    public static int idw5 = 0;

    public static int idx = 5;

    public static int idx0 = 79;

    public static int idx1 = 23;

    public static int idx2 = 75;

    public static int idx3 = 5;

    public static int idx5 = 1;

    public static int idy = 6;

    public static int idy0 = 80;

    public static int idy1 = 24;

    public static int idy2 = 76;

    public static int idy3 = 6;

    public static int idy5 = 2;

    public static int idz = 7;

    public static int idz0 = 81;

    public static int idz1 = 25;

    public static int idz2 = 77;

    public static int idz3 = 7;

    public static int idz5 = 3;

    public static int idA0 = 82;

    public static int idA1 = 26;

    public static int idA2 = 78;

    public static int idA3 = 8;

    public static int idA5 = 4;

    public static int idB0 = 83;

    public static int idB1 = 27;

    public static int idB2 = 79;

    public static int idB3 = 9;

    public static int idC0 = 84;

    public static int idC1 = 28;

    public static int idC2 = 80;

    public static int idC3 = 10;

    public static int idD0 = 85;

    public static int idD1 = 29;

    public static int idD2 = 81;

    public static int idD3 = 11;

    /**
     * Restarts the fields ending in 4 at 0 and climbs without a gap to 5 at idI4. No idJ4 to idR4
     * fields exist, and idS4 restarts the count once more.
     */
    public static int idD4 = 0;

    public static int idE0 = 86;

    public static int idE1 = 30;

    public static int idE2 = 82;

    public static int idE3 = 12;

    public static int idE4 = 1;

    public static int idF0 = 87;

    public static int idF1 = 31;

    public static int idF2 = 83;

    public static int idF3 = 13;

    public static int idF4 = 2;

    public static int idG0 = 88;

    public static int idG1 = 32;

    public static int idG2 = 84;

    /**
     * idF3 just above is 13, so 14 and 15 are left out of this run.
     */
    public static int idG3 = 16;

    public static int idG4 = 3;

    public static int idH0 = 89;

    public static int idH1 = 33;

    public static int idH2 = 85;

    public static int idH3 = 17;

    public static int idH4 = 4;

    public static int idI0 = 90;

    public static int idI1 = 34;

    public static int idI2 = 86;

    public static int idI3 = 18;

    public static int idI4 = 5;

    public static int idJ0 = 91;

    public static int idJ1 = 35;

    public static int idJ2 = 87;

    public static int idJ3 = 19;

    public static int idK0 = 92;

    public static int idK1 = 36;

    public static int idK2 = 88;

    public static int idK3 = 20;

    public static int idL0 = 93;

    public static int idL1 = 37;

    public static int idL2 = 89;

    public static int idL3 = 21;

    public static int idM0 = 94;

    public static int idM1 = 38;

    /**
     * No idM2, idN2 or idO2 field exists: the fields ending in 2 stop at idL2 = 89 and resume at 0
     * with idP2.
     */
    public static int idM3 = 22;

    public static int idN0 = 95;

    public static int idN1 = 39;

    public static int idN3 = 23;

    public static int idO0 = 96;

    public static int idO1 = 40;

    public static int idO3 = 24;

    public static int idP0 = 97;

    public static int idP1 = 41;

    /**
     * Second run ending in 2, counting from 0 here to 8 at idX2. There is no idY2 or idZ2 int
     * field, though arrays with those names appear below.
     */
    public static int idP2 = 0;

    public static int idP3 = 25;

    public static int idQ0 = 98;

    public static int idQ1 = 42;

    public static int idQ2 = 1;

    public static int idQ3 = 26;

    public static int idR0 = 99;

    public static int idR1 = 43;

    public static int idR2 = 2;

    public static int idR3 = 27;

    public static int idS0 = 100;

    public static int idS1 = 44;

    public static int idS2 = 3;

    public static int idS3 = 28;

    /**
     * Third run ending in 4: idS4 and idT4 hold 0 and 1, then idU4 and idV4 hold 3 and 4, so 2 is
     * skipped.
     */
    public static int idS4 = 0;

    public static int idT0 = 101;

    public static int idT1 = 45;

    public static int idT2 = 4;

    public static int idT3 = 29;

    public static int idT4 = 1;

    public static int idU0 = 102;

    public static int idU1 = 46;

    public static int idU2 = 5;

    /**
     * Jumps from 29 at idT3 to 33, leaving 30, 31 and 32 unused, then rises one per letter to idZ3
     * = 38.
     */
    public static int idU3 = 33;

    public static int idU4 = 3;

    public static int idV0 = 103;

    public static int idV1 = 47;

    public static int idV2 = 6;

    public static int idV3 = 34;

    public static int idV4 = 4;

    public static int idW0 = 104;

    public static int idW1 = 48;

    public static int idW2 = 7;

    public static int idW3 = 35;

    /**
     * idW0 is 104, so 105 is left out of the fields ending in 0. The run ends at 108 with idZ0.
     */
    public static int idX0 = 106;

    public static int idX1 = 49;

    public static int idX2 = 8;

    public static int idX3 = 36;

    public static int idY0 = 107;

    public static int idY1 = 50;

    public static int idY3 = 37;

    public static int idZ0 = 108;

    public static int idZ1 = 51;

    public static int idZ3 = 38;

    /**
     * Two ascending values. From here to the end the class holds only arrays. Inserting or
     * removing a value in any of them moves every later value to a new position, so code that
     * reads a value by position would then get a different one.
     */
    public static int[] styleablee = {
            2130969053,
            2130969197,
    };

    /**
     * Eight values: a single small one at position 0, then seven large ones. That first value,
     * 16842994, is also the middle element of styleableD5.
     */
    public static int[] styleablef = {
            16842994,
            2130968732,
            2130968735,
            2130969330,
            2130969331,
            2130969460,
            2130969622,
            2130969643,
    };

    /**
     * Six values, the same six in the same order as styleablec5. The two literals make distinct
     * arrays, so writing an element of one leaves the other unchanged.
     */
    public static int[] styleableg = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533,
    };

    /**
     * Two values. The last, 16843161, is also the first element of styleablei and the only element
     * of styleabled5.
     */
    public static int[] styleableh = {
            16842960,
            16843161,
    };

    /**
     * Four values, so positions 0 to 3. The first repeats the last value of styleableh; the next
     * three run consecutively from 16843849 to 16843851.
     */
    public static int[] styleablei = {
            16843161,
            16843849,
            16843850,
            16843851,
    };

    /**
     * One small value, then three large ones, so the large values occupy positions 1 to 3.
     */
    public static int[] styleablej = {
            16843033,
            2130969664,
            2130969837,
            2130969838,
    };

    /**
     * Same shape as styleablej: a small value at position 0, then 2130969829 to 2130969831, three
     * consecutive values at positions 1 to 3.
     */
    public static int[] styleablek = {
            16843074,
            2130969829,
            2130969830,
            2130969831,
    };

    /**
     * Seven values, all below 17 million. Its first, 16842804, also opens styleablem and
     * styleableX4.
     */
    public static int[] styleablel = {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667,
    };

    /**
     * Holds 22 values, positions 0 to 21. The values 2130969126, 2130969136, 2130969758 and
     * 2130969807 also close styleableg5. There they sit at positions 12 to 15; here they sit at
     * 16, 17, 20 and 21, because other values fall between them.
     */
    public static int[] styleablem = {
            16842804,
            2130968648,
            2130968649,
            2130968650,
            2130968651,
            2130968652,
            2130969000,
            2130969001,
            2130969002,
            2130969003,
            2130969005,
            2130969006,
            2130969007,
            2130969008,
            2130969026,
            2130969090,
            2130969126,
            2130969136,
            2130969248,
            2130969323,
            2130969758,
            2130969807,
    };

    /**
     * The largest array, with 127 values, so positions run 0 to 126. Only its first two values are
     * below 17 million, so every large value sits at position 2 or later.
     */
    public static int[] styleablen = {
            16842839,
            16842926,
            2130968576,
            2130968577,
            2130968578,
            2130968579,
            2130968580,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587,
            2130968588,
            2130968590,
            2130968591,
            2130968592,
            2130968593,
            2130968594,
            2130968595,
            2130968596,
            2130968597,
            2130968598,
            2130968599,
            2130968600,
            2130968601,
            2130968602,
            2130968603,
            2130968604,
            2130968605,
            2130968606,
            2130968607,
            2130968608,
            2130968614,
            2130968620,
            2130968621,
            2130968622,
            2130968623,
            2130968646,
            2130968703,
            2130968724,
            2130968725,
            2130968726,
            2130968727,
            2130968728,
            2130968737,
            2130968738,
            2130968757,
            2130968768,
            2130968819,
            2130968820,
            2130968821,
            2130968823,
            2130968824,
            2130968825,
            2130968826,
            2130968851,
            2130968853,
            2130968875,
            2130968904,
            2130968977,
            2130968982,
            2130968983,
            2130968989,
            2130968994,
            2130969013,
            2130969014,
            2130969018,
            2130969019,
            2130969021,
            2130969167,
            2130969184,
            2130969326,
            2130969327,
            2130969328,
            2130969329,
            2130969332,
            2130969333,
            2130969334,
            2130969335,
            2130969336,
            2130969337,
            2130969338,
            2130969339,
            2130969340,
            2130969496,
            2130969497,
            2130969498,
            2130969524,
            2130969526,
            2130969550,
            2130969552,
            2130969553,
            2130969554,
            2130969588,
            2130969593,
            2130969595,
            2130969596,
            2130969654,
            2130969655,
            2130969716,
            2130969781,
            2130969783,
            2130969784,
            2130969785,
            2130969787,
            2130969788,
            2130969789,
            2130969790,
            2130969796,
            2130969797,
            2130969859,
            2130969860,
            2130969862,
            2130969863,
            2130969922,
            2130969933,
            2130969934,
            2130969935,
            2130969936,
            2130969937,
            2130969938,
            2130969939,
            2130969940,
            2130969941,
            2130969942,
    };

    /**
     * A single value, so only position 0 is valid.
     */
    public static int[] styleableo = {
            2130968627,
    };

    /**
     * Five values. Its first, 16843173, is also the first element of styleablec3.
     */
    public static int[] styleablep = {
            16843173,
            16843551,
            16844359,
            2130968628,
            2130969243,
    };

    /**
     * Four values: one small, then 2130968729, 2130968739 and 2130968740 at positions 1 to 3.
     */
    public static int[] styleableq = {
            16843015,
            2130968729,
            2130968739,
            2130968740,
    };

    /**
     * Holds 109 values, positions 0 to 108. styleableN2 has the same values plus 16843189,
     * 16843190 and 2130968976, and lacks this array's last value, 2130969923, giving 109 + 3 − 1 =
     * 111. Because the extra values fall in the middle, each shared value after the first
     * insertion sits higher in N2; for example, 16843551 is at 13 here and at 15 there.
     */
    public static int[] styleabler = {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968634,
            2130968687,
            2130968688,
            2130968689,
            2130968752,
            2130968885,
            2130968999,
            2130969106,
            2130969107,
            2130969108,
            2130969109,
            2130969110,
            2130969111,
            2130969112,
            2130969113,
            2130969114,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969120,
            2130969121,
            2130969122,
            2130969123,
            2130969124,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969281,
            2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969290,
            2130969291,
            2130969292,
            2130969293,
            2130969294,
            2130969295,
            2130969296,
            2130969297,
            2130969298,
            2130969299,
            2130969300,
            2130969302,
            2130969303,
            2130969304,
            2130969305,
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969454,
            2130969455,
            2130969504,
            2130969513,
            2130969887,
            2130969889,
            2130969923,
    };

    /**
     * Holds 90 values, positions 0 to 89. Like styleabler and styleableN2, it holds the block from
     * 2130969106 to 2130969124 without 2130969119, but its smaller values at the front differ, so
     * the block starts at a different position in each array.
     */
    public static int[] styleablea1 = {
            16842948,
            16842965,
            16842966,
            16842967,
            16842968,
            16842969,
            16842972,
            16843039,
            16843040,
            16843071,
            16843072,
            16843699,
            16843700,
            16843840,
            2130968687,
            2130968688,
            2130968689,
            2130968752,
            2130968882,
            2130968885,
            2130969106,
            2130969107,
            2130969108,
            2130969109,
            2130969110,
            2130969111,
            2130969112,
            2130969113,
            2130969114,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969120,
            2130969121,
            2130969122,
            2130969123,
            2130969124,
            2130969251,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969281,
            2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969290,
            2130969291,
            2130969292,
            2130969293,
            2130969294,
            2130969295,
            2130969296,
            2130969297,
            2130969298,
            2130969299,
            2130969300,
            2130969302,
            2130969303,
            2130969304,
            2130969305,
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969312,
    };

    /**
     * Two values, positions 0 and 1.
     */
    public static int[] styleableM2 = {
            2130968887,
            2130969518,
    };

    /**
     * Holds 111 values, positions 0 to 110. See styleabler for how the two arrays differ and how
     * their positions shift.
     */
    public static int[] styleableN2 = {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843189,
            16843190,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968634,
            2130968687,
            2130968688,
            2130968689,
            2130968752,
            2130968885,
            2130968976,
            2130968999,
            2130969106,
            2130969107,
            2130969108,
            2130969109,
            2130969110,
            2130969111,
            2130969112,
            2130969113,
            2130969114,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969120,
            2130969121,
            2130969122,
            2130969123,
            2130969124,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969281,
            2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969290,
            2130969291,
            2130969292,
            2130969293,
            2130969294,
            2130969295,
            2130969296,
            2130969297,
            2130969298,
            2130969299,
            2130969300,
            2130969302,
            2130969303,
            2130969304,
            2130969305,
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969454,
            2130969455,
            2130969504,
            2130969513,
            2130969887,
            2130969889,
    };

    /**
     * Nine values. 2130968951 to 2130968956 run consecutively at positions 1 to 6, and 2130968958
     * follows, so 2130968957 is not in this array.
     */
    public static int[] styleableO2 = {
            2130968644,
            2130968951,
            2130968952,
            2130968953,
            2130968954,
            2130968955,
            2130968956,
            2130968958,
            2130968959,
    };

    /**
     * Eight values, all large, at positions 0 to 7.
     */
    public static int[] styleableY2 = {
            2130968641,
            2130968642,
            2130968684,
            2130968818,
            2130969004,
            2130969145,
            2130969653,
            2130969810,
    };

    /**
     * Eight consecutive values from 2130969127 to 2130969134, so position k holds 2130969127 + k;
     * for example, position 5 holds 2130969132.
     */
    public static int[] styleableZ2 = {
            2130969127,
            2130969128,
            2130969129,
            2130969130,
            2130969131,
            2130969132,
            2130969133,
            2130969134,
    };

    /**
     * Ten values: five small ones at positions 0 to 4, then five large ones at 5 to 9.
     */
    public static int[] styleablea3 = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969125,
            2130969135,
            2130969136,
            2130969137,
            2130969894,
    };

    /**
     * Twelve values, all below 17 million, positions 0 to 11.
     */
    public static int[] styleableb3 = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051,
    };

    /**
     * Two values. The first repeats the first element of styleablep.
     */
    public static int[] styleablec3 = {
            16843173,
            16844052,
    };

    /**
     * Nine values, all large, positions 0 to 8.
     */
    public static int[] styleabled3 = {
            2130968630,
            2130968722,
            2130968903,
            2130968946,
            2130969485,
            2130969572,
            2130969573,
            2130969575,
            2130969926,
    };

    /**
     * Eighteen values. styleablei5 holds exactly this array's elements at positions 1 to 11, so a
     * value's position in i5 is one less than its position here.
     */
    public static int[] styleablem3 = {
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968950,
            2130969142,
            2130969454,
            2130969456,
            2130969887,
            2130969889,
    };

    /**
     * Twenty values. The first 16 match styleablep3 in value and position; the arrays differ only
     * at the tail, where this one ends with 2130969928 to 2130969931 and p3 with 2130969927 to
     * 2130969930.
     */
    public static int[] styleablen3 = {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968950,
            2130969142,
            2130969454,
            2130969456,
            2130969887,
            2130969889,
            2130969928,
            2130969929,
            2130969930,
            2130969931,
    };

    /**
     * Twelve values, all large. 2130969507 to 2130969510 run consecutively at positions 6 to 9.
     */
    public static int[] styleableo3 = {
            2130968950,
            2130968999,
            2130969142,
            2130969240,
            2130969456,
            2130969504,
            2130969507,
            2130969508,
            2130969509,
            2130969510,
            2130969647,
            2130969887,
    };

    /**
     * Twenty values. See styleablen3 for the four tail positions where the two arrays differ.
     */
    public static int[] styleablep3 = {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968950,
            2130969142,
            2130969454,
            2130969456,
            2130969887,
            2130969889,
            2130969927,
            2130969928,
            2130969929,
            2130969930,
    };

    /**
     * Ten values, all large, positions 0 to 9.
     */
    public static int[] styleableq3 = {
            2130969142,
            2130969456,
            2130969457,
            2130969458,
            2130969476,
            2130969478,
            2130969479,
            2130969891,
            2130969892,
            2130969893,
    };

    /**
     * Holds 67 values, positions 0 to 66. Its long consecutive run from 2130969259 lacks
     * 2130969290, which styleabler, styleablea1 and styleableN2 all include.
     */
    public static int[] styleabler3 = {
            16842948,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843701,
            16843702,
            2130968687,
            2130968688,
            2130968689,
            2130968752,
            2130968885,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969281,
            2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969291,
            2130969292,
            2130969293,
            2130969294,
            2130969295,
            2130969296,
            2130969297,
            2130969298,
            2130969299,
            2130969300,
            2130969302,
            2130969303,
            2130969304,
            2130969305,
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969400,
            2130969405,
            2130969411,
            2130969415,
    };

    /**
     * Nine values: five small ones, then four large ones at positions 5 to 8.
     */
    public static int[] styleablev4 = {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130968987,
            2130968992,
            2130969406,
            2130969616,
    };

    /**
     * Four values, all small. The first also forms the whole of styleableb.
     */
    public static int[] styleablew4 = {
            16842931,
            16842996,
            16842997,
            16843137,
    };

    /**
     * Two consecutive values, positions 0 and 1.
     */
    public static int[] styleablex4 = {
            16843436,
            16843437,
    };

    /**
     * Six values. Five also appear in styleablez4; 16843232 is the only one that does not.
     */
    public static int[] styleabley4 = {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232,
    };

    /**
     * Twenty-three values: thirteen small ones at positions 0 to 12, then ten large ones.
     */
    public static int[] styleablez4 = {
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130968589,
            2130968609,
            2130968611,
            2130968629,
            2130968888,
            2130969179,
            2130969180,
            2130969474,
            2130969614,
            2130969865,
    };

    /**
     * Nine values. 16843052 to 16843057 run consecutively at positions 1 to 6.
     */
    public static int[] styleableA4 = {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969541,
            2130969689,
    };

    /**
     * Six consecutive values, 2130969416 to 2130969421, so position k holds 2130969416 + k.
     */
    public static int[] styleableB4 = {
            2130969416,
            2130969417,
            2130969418,
            2130969419,
            2130969420,
            2130969421,
    };

    /**
     * Six values, all large, positions 0 to 5.
     */
    public static int[] styleableC4 = {
            2130968634,
            2130968999,
            2130969453,
            2130969455,
            2130969504,
            2130969887,
    };

    /**
     * Two values, positions 0 and 1.
     */
    public static int[] styleableJ4 = {
            2130969477,
            2130969480,
    };

    /**
     * Six values, all large, positions 0 to 5.
     */
    public static int[] styleableK4 = {
            2130968639,
            2130968947,
            2130969251,
            2130969422,
            2130969454,
            2130969619,
    };

    /**
     * Two values; the second also appears in styleableu5.
     */
    public static int[] styleableL4 = {
            2130968965,
            2130969252,
    };

    /**
     * Three consecutive values, 2130969755 to 2130969757.
     */
    public static int[] styleableM4 = {
            2130969755,
            2130969756,
            2130969757,
    };

    /**
     * Two values, positions 0 and 1.
     */
    public static int[] styleableN4 = {
            2130968793,
            2130969754,
    };

    /**
     * Twelve values. It opens with 2130968995 to 2130968997 and ends with 2130969868 to
     * 2130969870.
     */
    public static int[] styleableO4 = {
            2130968995,
            2130968996,
            2130968997,
            2130969322,
            2130969396,
            2130969404,
            2130969459,
            2130969469,
            2130969481,
            2130969868,
            2130969869,
            2130969870,
    };

    /**
     * Three values: two small ones, then one large one at position 2.
     */
    public static int[] styleableP4 = {
            16843126,
            16843465,
            2130969484,
    };

    /**
     * A single value, so only position 0 is valid.
     */
    public static int[] styleableQ4 = {
            2130969674,
    };

    /**
     * Five values: two small ones, then three large ones at positions 2 to 4.
     */
    public static int[] styleableR4 = {
            16842972,
            16843551,
            2130969290,
            2130969454,
            2130969923,
    };

    /**
     * Two values, positions 0 and 1.
     */
    public static int[] styleableW4 = {
            2130969486,
            2130969493,
    };

    /**
     * Holds 29 values, the same count as styleablea but with different contents: seven small
     * values at positions 0 to 6, then 22 large ones.
     */
    public static int[] styleableX4 = {
            16842804,
            16842970,
            16843039,
            16843087,
            16843088,
            16843296,
            16843364,
            2130968632,
            2130968633,
            2130968647,
            2130968655,
            2130968665,
            2130968799,
            2130968880,
            2130968967,
            2130969147,
            2130969150,
            2130969158,
            2130969181,
            2130969250,
            2130969547,
            2130969548,
            2130969585,
            2130969586,
            2130969587,
            2130969695,
            2130969706,
            2130969914,
            2130969924,
    };

    /**
     * Five values. The last, 2130969525, also appears in styleablea and styleableh5.
     */
    public static int[] styleableY4 = {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969525,
    };

    /**
     * Two values. The second, 2130968886, also opens styleablev5.
     */
    public static int[] styleableZ4 = {
            16842960,
            2130968886,
    };

    /**
     * Same six values as styleableg, held in a separate array.
     */
    public static int[] styleablec5 = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533,
    };

    /**
     * A single value, repeated in styleableh and styleablei.
     */
    public static int[] styleabled5 = {
            16843161,
    };

    /**
     * A single value, so only position 0 is valid.
     */
    public static int[] styleablee5 = {
            2130968969,
    };

    /**
     * Fourteen values: three small ones at positions 0 to 2, then eleven large ones.
     */
    public static int[] styleablef5 = {
            16843044,
            16843045,
            16843074,
            2130969621,
            2130969663,
            2130969712,
            2130969713,
            2130969717,
            2130969821,
            2130969822,
            2130969823,
            2130969872,
            2130969884,
            2130969885,
    };

    /**
     * Sixteen values, with the small ones at positions 0 to 11 and the large ones at 12 to 15.
     */
    public static int[] styleableg5 = {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130969126,
            2130969136,
            2130969758,
            2130969807,
    };

    /**
     * Thirty values, positions 0 to 29. 2130968889 to 2130968894 run consecutively at positions 5
     * to 10.
     */
    public static int[] styleableh5 = {
            16842927,
            16843072,
            2130968730,
            2130968807,
            2130968808,
            2130968889,
            2130968890,
            2130968891,
            2130968892,
            2130968893,
            2130968894,
            2130969341,
            2130969343,
            2130969398,
            2130969407,
            2130969462,
            2130969463,
            2130969525,
            2130969696,
            2130969698,
            2130969699,
            2130969840,
            2130969844,
            2130969845,
            2130969846,
            2130969847,
            2130969848,
            2130969849,
            2130969851,
            2130969852,
    };

    /**
     * Eleven values, matching styleablem3 from its position 1 onward.
     */
    public static int[] styleablei5 = {
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
    };

    /**
     * Eleven values: one small value at position 0, then ten large ones.
     */
    public static int[] styleableu5 = {
            16842960,
            2130968653,
            2130968883,
            2130968884,
            2130969016,
            2130969252,
            2130969451,
            2130969504,
            2130969666,
            2130969886,
            2130969888,
    };

    /**
     * Five values. The first is shared with styleableZ4, and the last four run from 2130969556 to
     * 2130969559.
     */
    public static int[] styleablev5 = {
            2130968886,
            2130969556,
            2130969557,
            2130969558,
            2130969559,
    };

    /**
     * Five values: two small ones, then three large ones at positions 2 to 4.
     */
    public static int[] styleableB5 = {
            16842752,
            16842970,
            2130969488,
            2130969491,
            2130969809,
    };

    /**
     * Three values; the last two are consecutive.
     */
    public static int[] styleableC5 = {
            16842964,
            2130968665,
            2130968666,
    };

    /**
     * Three values, positions 0 to 2. The middle one, 16842994, also opens styleablef.
     */
    public static int[] styleableD5 = {
            16842960,
            16842994,
            16842995,
    };


}
