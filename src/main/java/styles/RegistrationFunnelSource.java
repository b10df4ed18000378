/*
 * Holds a table of int arrays of attribute ids, kept in public static fields that each start as an
 * empty array and are filled once by the static initializer when the class is first initialized.
 * There are no methods; callers read the fields directly. Hex and decimal values mix within an
 * array. In every array the hex values come first and all values rise strictly with no repeats, so
 * array order is also numeric order. The fields are not final, so each array is one shared object
 * that any caller can change in place or replace.
 */
package styles;

/** Attribute id arrays used when reading styled attributes; framework ids are written in hex. */
public abstract class RegistrationFunnelSource {
    /**
     * intValueO, intValueP and intValueQ hold 0, 1 and 2, and intValueS and intValueT repeat 0 and
     * 1; nothing in this class reads any of the five.
     */
    public static int intValueO = 0x0;
    public static int intValueP = 0x1;
    public static int intValueQ = 0x2;
    public static int intValueS = 0x0;
    public static int intValueT = 0x1;
    /**
     * Each array field gets its own zero-length array here. Java runs these initializers in
     * textual order before the static block below, and the block then swaps in a new array for
     * each field it assigns. A reader never sees the empty value for such a field, because class
     * initialization finishes before any outside access to the fields.
     */
    public static int[] attrIdsA = {};
    public static int[] attrIdsA0 = {};
    public static int[] attrIdsA1 = {};
    public static int[] attrIdsA2 = {};
    public static int[] attrIdsB = {};
    public static int[] attrIdsB0 = {};
    public static int[] attrIdsB1 = {};
    public static int[] attrIdsB2 = {};
    public static int[] attrIdsC = {};
    public static int[] attrIdsC0 = {};
    public static int[] attrIdsC1 = {};
    public static int[] attrIdsC2 = {};
    public static int[] attrIdsD = {};
    public static int[] attrIdsD0 = {};
    public static int[] attrIdsD1 = {};
    public static int[] attrIdsD2 = {};
    public static int[] attrIdsE = {};
    public static int[] attrIdsE0 = {};
    public static int[] attrIdsE1 = {};
    public static int[] attrIdsE2 = {};
    public static int[] attrIdsF = {};
    public static int[] attrIdsF0 = {};
    public static int[] attrIdsF1 = {};
    public static int[] attrIdsG = {};
    public static int[] attrIdsG0 = {};
    public static int[] attrIdsG1 = {};
    public static int[] attrIdsH = {};
    public static int[] attrIdsH0 = {};
    public static int[] attrIdsH1 = {};
    public static int[] attrIdsI = {};
    public static int[] attrIdsI0 = {};
    public static int[] attrIdsI1 = {};
    public static int[] attrIdsJ = {};
    public static int[] attrIdsJ0 = {};
    public static int[] attrIdsJ1 = {};
    public static int[] attrIdsK = {};
    public static int[] attrIdsK0 = {};
    public static int[] attrIdsK1 = {};
    public static int[] attrIdsL = {};
    public static int[] attrIdsL0 = {};
    public static int[] attrIdsL1 = {};
    public static int[] attrIdsM = {};
    public static int[] attrIdsM0 = {};
    public static int[] attrIdsM1 = {};
    public static int[] attrIdsN = {};
    public static int[] attrIdsN0 = {};
    public static int[] attrIdsN1 = {};
    public static int[] attrIdsO0 = {};
    public static int[] attrIdsO1 = {};
    public static int[] attrIdsP0 = {};
    public static int[] attrIdsP1 = {};
    public static int[] attrIdsQ0 = {};
    public static int[] attrIdsQ1 = {};
    public static int[] attrIdsR = {};
    public static int[] attrIdsR0 = {};
    public static int[] attrIdsR1 = {};
    public static int[] attrIdsS = {};
    public static int[] attrIdsS0 = {};
    public static int[] attrIdsS1 = {};
    public static int[] attrIdsT = {};
    public static int[] attrIdsT0 = {};
    public static int[] attrIdsT1 = {};
    public static int[] attrIdsU = {};
    public static int[] attrIdsU0 = {};
    public static int[] attrIdsU1 = {};
    public static int[] attrIdsUpperA = {};
    public static int[] attrIdsUpperA0 = {};
    public static int[] attrIdsUpperA1 = {};
    public static int[] attrIdsUpperB = {};
    public static int[] attrIdsUpperB0 = {};
    public static int[] attrIdsUpperB1 = {};
    public static int[] attrIdsUpperC = {};
    public static int[] attrIdsUpperC0 = {};
    public static int[] attrIdsUpperC1 = {};
    public static int[] attrIdsUpperD = {};
    public static int[] attrIdsUpperD0 = {};
    public static int[] attrIdsUpperD1 = {};
    public static int[] attrIdsUpperE = {};
    public static int[] attrIdsUpperE0 = {};
    public static int[] attrIdsUpperE1 = {};
    public static int[] attrIdsUpperF = {};
    public static int[] attrIdsUpperF0 = {};
    public static int[] attrIdsUpperF1 = {};
    public static int[] attrIdsUpperG = {};
    public static int[] attrIdsUpperG0 = {};
    public static int[] attrIdsUpperG1 = {};
    public static int[] attrIdsUpperH = {};
    public static int[] attrIdsUpperH0 = {};
    public static int[] attrIdsUpperH1 = {};
    public static int[] attrIdsUpperI = {};
    public static int[] attrIdsUpperI0 = {};
    public static int[] attrIdsUpperI1 = {};
    public static int[] attrIdsUpperJ = {};
    public static int[] attrIdsUpperJ0 = {};
    public static int[] attrIdsUpperJ1 = {};
    public static int[] attrIdsUpperK = {};
    public static int[] attrIdsUpperK0 = {};
    public static int[] attrIdsUpperK1 = {};
    public static int[] attrIdsUpperL = {};
    public static int[] attrIdsUpperL0 = {};
    public static int[] attrIdsUpperL1 = {};
    public static int[] attrIdsUpperM = {};
    public static int[] attrIdsUpperM0 = {};
    public static int[] attrIdsUpperM1 = {};
    public static int[] attrIdsUpperN = {};
    public static int[] attrIdsUpperN0 = {};
    public static int[] attrIdsUpperN1 = {};
    public static int[] attrIdsUpperO = {};
    public static int[] attrIdsUpperO0 = {};
    public static int[] attrIdsUpperO1 = {};
    public static int[] attrIdsUpperP = {};
    public static int[] attrIdsUpperP0 = {};
    public static int[] attrIdsUpperP1 = {};
    public static int[] attrIdsUpperQ = {};
    public static int[] attrIdsUpperQ0 = {};
    public static int[] attrIdsUpperQ1 = {};
    public static int[] attrIdsUpperR = {};
    public static int[] attrIdsUpperR0 = {};
    public static int[] attrIdsUpperR1 = {};
    public static int[] attrIdsUpperS0 = {};
    public static int[] attrIdsUpperS1 = {};
    public static int[] attrIdsUpperT0 = {};
    public static int[] attrIdsUpperT1 = {};
    public static int[] attrIdsUpperU = {};
    public static int[] attrIdsUpperU0 = {};
    public static int[] attrIdsUpperU1 = {};
    public static int[] attrIdsUpperV = {};
    public static int[] attrIdsUpperV0 = {};
    public static int[] attrIdsUpperV1 = {};
    public static int[] attrIdsUpperW = {};
    public static int[] attrIdsUpperW0 = {};
    public static int[] attrIdsUpperW1 = {};
    public static int[] attrIdsUpperX = {};
    public static int[] attrIdsUpperX0 = {};
    public static int[] attrIdsUpperX1 = {};
    public static int[] attrIdsUpperY = {};
    public static int[] attrIdsUpperY0 = {};
    public static int[] attrIdsUpperY1 = {};
    public static int[] attrIdsUpperZ = {};
    public static int[] attrIdsUpperZ0 = {};
    public static int[] attrIdsUpperZ1 = {};
    public static int[] attrIdsV = {};
    public static int[] attrIdsV0 = {};
    public static int[] attrIdsV1 = {};
    public static int[] attrIdsW = {};
    public static int[] attrIdsW0 = {};
    public static int[] attrIdsW1 = {};
    public static int[] attrIdsX = {};
    public static int[] attrIdsX0 = {};
    public static int[] attrIdsX1 = {};
    public static int[] attrIdsY = {};
    public static int[] attrIdsY0 = {};
    public static int[] attrIdsY1 = {};
    public static int[] attrIdsZ = {};
    public static int[] attrIdsZ0 = {};
    public static int[] attrIdsZ1 = {};

    static {
        // attrIdsA holds 29 decimal ids, indexes 0 to 28, strictly ascending. If an array is
        // passed to obtainStyledAttributes, index i of the returned TypedArray matches position i
        // here. Inserting or removing an entry therefore shifts every later index a caller may
        // use.
        RegistrationFunnelSource.attrIdsA = new int[] {
                2130968654,
                2130968661,
                2130968662,
                2130968865,
                2130968866,
                2130968867,
                2130968868,
                2130968869,
                2130968870,
                2130968909,
                2130968935,
                2130968936,
                2130968969,
                2130969083,
                2130969090,
                2130969098,
                2130969099,
                2130969103,
                2130969123,
                2130969147,
                2130969271,
                2130969385,
                2130969443,
                2130969462,
                2130969463,
                2130969603,
                2130969607,
                2130969744,
                2130969757
        };
        // A single framework id. 0x10100B3 also leads attrIdsB0, attrIdsUpperD0 and attrIdsK1, so
        // it sits at index 0 in each of those as well.
        RegistrationFunnelSource.attrIdsB = new int[] { 0x10100B3 };
        // Holds only 0x101013F, which is 16843071 in decimal. That is far below every decimal id
        // in the class, which is why the hex ids always sort to the front of mixed arrays such as
        // attrIdsUpperF.
        RegistrationFunnelSource.attrIdsC = new int[] { 0x101013F };
        // Six ids, five of which also appear in attrIdsA; only 2130968802 is not there. Positions
        // differ between the two: 2130969083 is index 13 in attrIdsA but index 3 here.
        RegistrationFunnelSource.attrIdsE = new int[] {
                2130968654,
                2130968661,
                2130968802,
                2130969083,
                2130969607,
                2130969757
        };
        // Two decimal ids, 2130968995 at index 0 and 2130969129 at index 1.
        RegistrationFunnelSource.attrIdsF = new int[] { 2130968995, 2130969129 };
        // One framework id at index 0, then seven decimal ids. 0x10100F2 also appears in
        // attrIdsUpperL1 and attrIdsC2.
        RegistrationFunnelSource.attrIdsG = new int[] {
                0x10100F2,
                2130968718,
                2130968719,
                2130969260,
                2130969261,
                2130969381,
                2130969536,
                2130969550
        };
        // Six framework ids and no decimal ones. attrIdsUpperG1 holds the same six in the same
        // order but is a separate array object, so writing to an element of one leaves the other
        // unchanged.
        RegistrationFunnelSource.attrIdsH = new int[] {
                0x101011C,
                0x1010194,
                0x1010195,
                0x1010196,
                0x101030C,
                0x101030D
        };
        // 0x1010199 sits at index 1 here, at index 0 in attrIdsJ and alone in attrIdsUpperH1, so
        // the same id has a different position in each array.
        RegistrationFunnelSource.attrIdsI = new int[] { 0x10100D0, 0x1010199 };
        // Four framework ids; the last three, 0x1010449 to 0x101044B, are consecutive values.
        RegistrationFunnelSource.attrIdsJ = new int[] { 0x1010199, 0x1010449, 0x101044A, 0x101044B };
        // Three framework ids at indexes 0 to 2, then five decimal ids from index 3. 2130968969 at
        // index 3 is also found in attrIdsA, attrIdsUpperA, attrIdsE0 and several other arrays.
        RegistrationFunnelSource.attrIdsK = new int[] {
                0x10100D4,
                0x101048F,
                0x1010540,
                2130968969,
                2130968996,
                2130969250,
                2130969251,
                2130969592
        };
        // Four decimal ids in two adjacent pairs, 2130969585 and 2130969586, then 2130969589 and
        // 2130969590, with a gap between them.
        RegistrationFunnelSource.attrIdsL = new int[] { 2130969585, 2130969586, 2130969589, 2130969590 };
        // Three consecutive ids, 2130969246 to 2130969248, so index i holds 2130969246 + i.
        RegistrationFunnelSource.attrIdsM = new int[] { 2130969246, 2130969247, 2130969248 };
        // Three consecutive ids, 2130969826 to 2130969828.
        RegistrationFunnelSource.attrIdsN = new int[] { 2130969826, 2130969827, 2130969828 };
        // One framework id, then three decimal ids; 2130969576 at index 1 also ends attrIdsQ1.
        RegistrationFunnelSource.attrIdsS = new int[] { 0x1010119, 2130969576, 2130969742, 2130969743 };
        // Same one-plus-three shape as attrIdsS. 0x1010142 is index 0 here and index 2 in
        // attrIdsUpperJ1.
        RegistrationFunnelSource.attrIdsT = new int[] { 0x1010142, 2130969737, 2130969738, 2130969739 };
        // Seven framework ids and no decimal ones. 0x1010034 at index 0 also opens attrIdsV,
        // attrIdsUpperI, attrIdsUpperT0, attrIdsUpperR1 and attrIdsUpperT1.
        RegistrationFunnelSource.attrIdsU = new int[] {
                0x1010034,
                0x101016D,
                0x101016E,
                0x101016F,
                0x1010170,
                0x1010392,
                0x1010393
        };
        // 22 entries: 0x1010034 at index 0, then 21 decimal ids at indexes 1 to 21. Its last four,
        // 2130969059, 2130969069, 2130969658 and 2130969713, also close attrIdsUpperN1 in the same
        // order.
        RegistrationFunnelSource.attrIdsV = new int[] {
                0x1010034,
                2130968647,
                2130968648,
                2130968649,
                2130968650,
                2130968651,
                2130968948,
                2130968949,
                2130968950,
                2130968951,
                2130968953,
                2130968954,
                2130968955,
                2130968956,
                2130968973,
                2130969028,
                2130969059,
                2130969069,
                2130969175,
                2130969253,
                2130969658,
                2130969713
        };
        // The longest array in the class, at 127 entries. Two framework ids sit at indexes 0 and
        // 1, followed by 125 decimal ids at indexes 2 to 126. It ends with ten consecutive ids,
        // 2130970364 to 2130970373, at indexes 117 to 126.
        RegistrationFunnelSource.attrIdsW = new int[] {
                0x1010057,
                0x10100AE,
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
                2130968589,
                2130968590,
                2130968591,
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
                2130968609,
                2130968610,
                2130968611,
                2130968616,
                2130968621,
                2130968622,
                2130968623,
                2130968624,
                2130968646,
                2130968692,
                2130968711,
                2130968712,
                2130968713,
                2130968714,
                2130968715,
                2130968721,
                2130968722,
                2130968749,
                2130968759,
                2130968815,
                2130968816,
                2130968817,
                2130968819,
                2130968820,
                2130968821,
                2130968822,
                2130968839,
                2130968841,
                2130968852,
                2130968880,
                2130968926,
                2130968931,
                2130968932,
                2130968938,
                2130968943,
                2130968960,
                2130968961,
                2130968965,
                2130968966,
                2130968968,
                2130969098,
                2130969117,
                2130969256,
                2130969257,
                2130969258,
                2130969259,
                2130969262,
                2130969263,
                2130969264,
                2130969265,
                2130969266,
                2130969267,
                2130969268,
                2130969269,
                2130969270,
                2130969415,
                2130969416,
                2130969417,
                2130969442,
                2130969444,
                2130969470,
                2130969472,
                2130969473,
                2130969474,
                2130969509,
                2130969514,
                2130969516,
                2130969517,
                2130969561,
                2130969562,
                2130969621,
                2130969681,
                2130969683,
                2130969684,
                2130969685,
                2130969687,
                2130969688,
                2130969689,
                2130969690,
                2130969701,
                2130969702,
                2130969759,
                2130969760,
                2130969762,
                2130969763,
                2130969801,
                2130970364,
                2130970365,
                2130970366,
                2130970367,
                2130970368,
                2130970369,
                2130970370,
                2130970371,
                2130970372,
                2130970373
        };
        // Twelve decimal ids. The first six fall between 2130968655 and 2130968670, and the rest
        // spread up to 2130969800.
        RegistrationFunnelSource.attrIdsX = new int[] {
                2130968655,
                2130968665,
                2130968666,
                2130968668,
                2130968669,
                2130968670,
                2130969100,
                2130969101,
                2130969329,
                2130969393,
                2130969799,
                2130969800
        };
        // A single decimal id, 2130970184, which appears in no other array in the class.
        RegistrationFunnelSource.attrIdsY = new int[] { 2130970184 };
        // One framework id, then eight decimal ids; 2130969772 also appears in attrIdsUpperB1.
        RegistrationFunnelSource.attrIdsZ = new int[] {
                0x1010139,
                2130969088,
                2130969124,
                2130969342,
                2130969528,
                2130969530,
                2130969772,
                2130969775,
                2130969777
        };
        // Twelve decimal ids led by 2130968663. The same id recurs, at a different position each
        // time, in attrIdsUpperC, attrIdsH0, attrIdsUpperJ0, attrIdsI1, attrIdsUpperD1,
        // attrIdsUpperT1 and attrIdsUpperY1.
        RegistrationFunnelSource.attrIdsUpperA = new int[] {
                2130968663,
                2130968969,
                2130969013,
                2130969014,
                2130969015,
                2130969016,
                2130969017,
                2130969091,
                2130969384,
                2130969407,
                2130969409,
                2130969410
        };
        // 0x1010140 at index 0, then 2130969141. In attrIdsUpperF and the large arrays below,
        // 0x1010140 directly follows 0x101013F.
        RegistrationFunnelSource.attrIdsUpperB = new int[] { 0x1010140, 2130969141 };
        // 22 entries: three framework ids at indexes 0 to 2 and 19 decimal ids after them. The run
        // 2130969276, 2130969277, 2130969278, 2130969407, 2130969409, 2130969410, 2130969413
        // matches attrIdsS0 entry for entry.
        RegistrationFunnelSource.attrIdsUpperC = new int[] {
                0x101011F,
                0x1010120,
                0x1010440,
                2130968663,
                2130968679,
                2130968680,
                2130968681,
                2130968682,
                2130968683,
                2130968685,
                2130968686,
                2130968687,
                2130969076,
                2130969276,
                2130969277,
                2130969278,
                2130969407,
                2130969409,
                2130969410,
                2130969413,
                2130969521,
                2130969524
        };
        // A single decimal id, 2130968628.
        RegistrationFunnelSource.attrIdsUpperD = new int[] { 2130968628 };
        // Two decimal ids; 2130969469 at index 0 and 2130969526 at index 1.
        RegistrationFunnelSource.attrIdsUpperE = new int[] { 2130969469, 2130969526 };
        // 13 entries, with 0x101013F and 0x1010140 at indexes 0 and 1. Its decimal run 2130968871,
        // 2130968872, 2130968874, 2130968875, 2130968877 skips 2130968873 and 2130968876, both of
        // which attrIdsUpperA1 contains.
        RegistrationFunnelSource.attrIdsUpperF = new int[] {
                0x101013F,
                0x1010140,
                2130968725,
                2130968726,
                2130968727,
                2130968729,
                2130968730,
                2130968731,
                2130968871,
                2130968872,
                2130968874,
                2130968875,
                2130968877
        };
        // Ten consecutive ids, 2130968733 through 2130968742, so index i holds 2130968733 + i; for
        // example, index 9 holds 2130968742.
        RegistrationFunnelSource.attrIdsUpperG = new int[] {
                2130968733,
                2130968734,
                2130968735,
                2130968736,
                2130968737,
                2130968738,
                2130968739,
                2130968740,
                2130968741,
                2130968742
        };
        // One framework id, then three consecutive decimal ids, 2130968746 to 2130968748, at
        // indexes 1 to 3.
        RegistrationFunnelSource.attrIdsUpperH = new int[] { 0x1010108, 2130968746, 2130968747, 2130968748 };
        // 42 entries: seven framework ids at indexes 0 to 6, then 35 decimal ids from index 7. The
        // trio 2130969488, 2130969521, 2130969524 near its end recurs in the same order in
        // attrIdsH0, attrIdsUpperJ0 and attrIdsUpperN0.
        RegistrationFunnelSource.attrIdsUpperI = new int[] {
                0x1010034,
                0x1010095,
                0x1010098,
                0x10100AB,
                0x101011F,
                0x101014F,
                0x10101E5,
                2130968752,
                2130968753,
                2130968757,
                2130968758,
                2130968760,
                2130968761,
                2130968762,
                2130968764,
                2130968765,
                2130968766,
                2130968767,
                2130968768,
                2130968769,
                2130968770,
                2130968775,
                2130968776,
                2130968777,
                2130968779,
                2130968795,
                2130968796,
                2130968797,
                2130968798,
                2130968799,
                2130968800,
                2130968801,
                2130968985,
                2130969089,
                2130969104,
                2130969109,
                2130969488,
                2130969521,
                2130969524,
                2130969532,
                2130969703,
                2130969718
        };
        // Seven decimal ids. 2130969518 and 2130969553 also appear in attrIdsUpperK0, which puts
        // 2130968750 in front of them.
        RegistrationFunnelSource.attrIdsUpperJ = new int[] {
                2130968751,
                2130968771,
                2130968772,
                2130968773,
                2130969518,
                2130969551,
                2130969553
        };
        // Three ids, 2130969125, 2130969127 and 2130969128. The skipped value 2130969126 is the
        // second entry of attrIdsUpperE0.
        RegistrationFunnelSource.attrIdsUpperK = new int[] { 2130969125, 2130969127, 2130969128 };
        // Two decimal ids, 2130968791 and 2130968794.
        RegistrationFunnelSource.attrIdsUpperL = new int[] { 2130968791, 2130968794 };
        // Three decimal ids; 2130969317 at index 1 is also the only entry of attrIdsS1.
        RegistrationFunnelSource.attrIdsUpperM = new int[] { 2130968792, 2130969317, 2130969519 };
        // 23 decimal ids. 2130968998 through 2130969005 form an eight-id run at indexes 4 to 11,
        // so index 4 + k holds 2130968998 + k there.
        RegistrationFunnelSource.attrIdsUpperN = new int[] {
                2130968806,
                2130968807,
                2130968808,
                2130968878,
                2130968998,
                2130968999,
                2130969000,
                2130969001,
                2130969002,
                2130969003,
                2130969004,
                2130969005,
                2130969012,
                2130969071,
                2130969333,
                2130969499,
                2130969501,
                2130969593,
                2130969744,
                2130969746,
                2130969747,
                2130969754,
                2130969758
        };
        // Two consecutive decimal ids, 2130969184 and 2130969185.
        RegistrationFunnelSource.attrIdsUpperO = new int[] { 2130969184, 2130969185 };
        // Three framework ids, then two decimal ids. 0x10101A5 at index 0 also opens attrIdsQ0 and
        // is index 2 of attrIdsH1.
        RegistrationFunnelSource.attrIdsUpperP = new int[] {
                0x10101A5,
                0x101031F,
                0x1010647,
                2130968629,
                2130969171
        };
        // 0x1010107 at index 0, then 2130968716, 2130968723 and 2130968724. 2130968723 also leads
        // attrIdsUpperO0 and attrIdsUpperQ0.
        RegistrationFunnelSource.attrIdsUpperQ = new int[] {
                0x1010107,
                2130968716,
                2130968723,
                2130968724
        };
        // Two decimal ids, 2130970143 and 2130970145, one apart from each other's neighbour
        // 2130970144, which no array holds.
        RegistrationFunnelSource.attrIdsUpperR = new int[] { 2130970143, 2130970145 };
        // 124 entries: 27 framework ids at indexes 0 to 26 and 97 decimal ids at indexes 27 to
        // 123. The same 27 framework ids, in the same order, open attrIdsUpperY. They also sit
        // inside attrIdsUpperZ, which adds 0x10101B5 and 0x10101B6 among them.
        RegistrationFunnelSource.attrIdsUpperU = new int[] {
                0x10100C4,
                0x10100D0,
                0x10100DC,
                0x10100F4,
                0x10100F5,
                0x10100F7,
                0x10100F8,
                0x10100F9,
                0x10100FA,
                0x101011F,
                0x1010120,
                0x101013F,
                0x1010140,
                0x101031F,
                0x1010320,
                0x1010321,
                0x1010322,
                0x1010323,
                0x1010324,
                0x1010325,
                0x1010326,
                0x1010327,
                0x1010328,
                0x10103B5,
                0x10103B6,
                0x10103FA,
                0x1010440,
                2130968633,
                2130968634,
                2130968674,
                2130968675,
                2130968676,
                2130968744,
                2130968860,
                2130968861,
                2130968947,
                2130969039,
                2130969040,
                2130969041,
                2130969042,
                2130969043,
                2130969044,
                2130969045,
                2130969046,
                2130969047,
                2130969048,
                2130969049,
                2130969050,
                2130969051,
                2130969053,
                2130969054,
                2130969055,
                2130969056,
                2130969057,
                2130969078,
                2130969186,
                2130969187,
                2130969188,
                2130969189,
                2130969190,
                2130969191,
                2130969192,
                2130969193,
                2130969194,
                2130969195,
                2130969196,
                2130969197,
                2130969198,
                2130969199,
                2130969200,
                2130969201,
                2130969202,
                2130969203,
                2130969204,
                2130969205,
                2130969206,
                2130969207,
                2130969208,
                2130969209,
                2130969210,
                2130969211,
                2130969212,
                2130969213,
                2130969214,
                2130969215,
                2130969216,
                2130969217,
                2130969218,
                2130969219,
                2130969220,
                2130969221,
                2130969222,
                2130969223,
                2130969224,
                2130969225,
                2130969226,
                2130969227,
                2130969228,
                2130969229,
                2130969230,
                2130969231,
                2130969233,
                2130969234,
                2130969235,
                2130969236,
                2130969237,
                2130969238,
                2130969239,
                2130969240,
                2130969241,
                2130969244,
                2130969249,
                2130969375,
                2130969376,
                2130969423,
                2130969431,
                2130969440,
                2130969464,
                2130969465,
                2130969466,
                2130969780,
                2130969782,
                2130969784,
                2130969806
        };
        // 115 entries: 25 framework ids at indexes 0 to 24, then 90 decimal ids. Unlike
        // attrIdsUpperU, it has 0x10100D5 to 0x10100D9 and 0x10103B3 to 0x10103B4 but not
        // 0x10100D0 or 0x101031F to 0x1010328. A position that is valid in one of these large
        // arrays therefore does not carry over to the other.
        RegistrationFunnelSource.attrIdsUpperV = new int[] {
                0x10100C4,
                0x10100D5,
                0x10100D6,
                0x10100D7,
                0x10100D8,
                0x10100D9,
                0x10100DC,
                0x10100F4,
                0x10100F5,
                0x10100F6,
                0x10100F7,
                0x10100F8,
                0x10100F9,
                0x10100FA,
                0x101011F,
                0x1010120,
                0x101013F,
                0x1010140,
                0x10103B3,
                0x10103B4,
                0x10103B5,
                0x10103B6,
                0x1010440,
                0x101053B,
                0x101053C,
                2130968674,
                2130968675,
                2130968676,
                2130968744,
                2130968783,
                2130968784,
                2130968785,
                2130968786,
                2130968787,
                2130968857,
                2130968860,
                2130968861,
                2130969039,
                2130969040,
                2130969041,
                2130969042,
                2130969043,
                2130969044,
                2130969045,
                2130969046,
                2130969047,
                2130969048,
                2130969049,
                2130969050,
                2130969051,
                2130969053,
                2130969054,
                2130969055,
                2130969056,
                2130969057,
                2130969078,
                2130969178,
                2130969186,
                2130969187,
                2130969188,
                2130969189,
                2130969190,
                2130969191,
                2130969192,
                2130969193,
                2130969194,
                2130969195,
                2130969196,
                2130969197,
                2130969198,
                2130969199,
                2130969200,
                2130969201,
                2130969202,
                2130969203,
                2130969204,
                2130969205,
                2130969206,
                2130969207,
                2130969208,
                2130969209,
                2130969210,
                2130969211,
                2130969212,
                2130969213,
                2130969214,
                2130969215,
                2130969216,
                2130969217,
                2130969218,
                2130969219,
                2130969220,
                2130969221,
                2130969222,
                2130969223,
                2130969224,
                2130969225,
                2130969226,
                2130969227,
                2130969228,
                2130969229,
                2130969230,
                2130969231,
                2130969233,
                2130969234,
                2130969235,
                2130969236,
                2130969237,
                2130969238,
                2130969239,
                2130969240,
                2130969241,
                2130969244,
                2130969245,
                2130969249
        };
        // Four consecutive ids, 2130969476 to 2130969479, so index i holds 2130969476 + i.
        RegistrationFunnelSource.attrIdsUpperW = new int[] {
                2130969476,
                2130969477,
                2130969478,
                2130969479
        };
        // Two decimal ids, 2130968863 and 2130969436.
        RegistrationFunnelSource.attrIdsUpperX = new int[] { 2130968863, 2130969436 };
        // 108 entries: the 27 framework ids shared with attrIdsUpperU, then 81 decimal ids. It has
        // 2130969377, which attrIdsUpperU lacks. It also omits ids that attrIdsUpperU has, such as
        // 2130968861 and 2130969189.
        RegistrationFunnelSource.attrIdsUpperY = new int[] {
                0x10100C4,
                0x10100D0,
                0x10100DC,
                0x10100F4,
                0x10100F5,
                0x10100F7,
                0x10100F8,
                0x10100F9,
                0x10100FA,
                0x101011F,
                0x1010120,
                0x101013F,
                0x1010140,
                0x101031F,
                0x1010320,
                0x1010321,
                0x1010322,
                0x1010323,
                0x1010324,
                0x1010325,
                0x1010326,
                0x1010327,
                0x1010328,
                0x10103B5,
                0x10103B6,
                0x10103FA,
                0x1010440,
                2130968633,
                2130968634,
                2130968674,
                2130968675,
                2130968676,
                2130968744,
                2130968860,
                2130968947,
                2130969039,
                2130969040,
                2130969041,
                2130969042,
                2130969043,
                2130969044,
                2130969045,
                2130969046,
                2130969047,
                2130969048,
                2130969049,
                2130969050,
                2130969051,
                2130969053,
                2130969054,
                2130969055,
                2130969056,
                2130969057,
                2130969078,
                2130969186,
                2130969187,
                2130969188,
                2130969192,
                2130969196,
                2130969197,
                2130969198,
                2130969201,
                2130969202,
                2130969203,
                2130969204,
                2130969205,
                2130969206,
                2130969207,
                2130969208,
                2130969209,
                2130969210,
                2130969211,
                2130969212,
                2130969215,
                2130969220,
                2130969221,
                2130969224,
                2130969225,
                2130969226,
                2130969227,
                2130969228,
                2130969229,
                2130969230,
                2130969231,
                2130969233,
                2130969234,
                2130969235,
                2130969236,
                2130969237,
                2130969238,
                2130969239,
                2130969240,
                2130969241,
                2130969244,
                2130969249,
                2130969375,
                2130969376,
                2130969377,
                2130969423,
                2130969431,
                2130969440,
                2130969464,
                2130969465,
                2130969466,
                2130969780,
                2130969782,
                2130969784,
                2130969806
        };
        // 122 entries: 29 framework ids, then 93 decimal ids. It adds 0x10101B5 and 0x10101B6 at
        // indexes 13 and 14, which pushes every later framework id two places past its index in
        // attrIdsUpperU.
        RegistrationFunnelSource.attrIdsUpperZ = new int[] {
                0x10100C4,
                0x10100D0,
                0x10100DC,
                0x10100F4,
                0x10100F5,
                0x10100F7,
                0x10100F8,
                0x10100F9,
                0x10100FA,
                0x101011F,
                0x1010120,
                0x101013F,
                0x1010140,
                0x10101B5,
                0x10101B6,
                0x101031F,
                0x1010320,
                0x1010321,
                0x1010322,
                0x1010323,
                0x1010324,
                0x1010325,
                0x1010326,
                0x1010327,
                0x1010328,
                0x10103B5,
                0x10103B6,
                0x10103FA,
                0x1010440,
                2130968633,
                2130968634,
                2130968674,
                2130968675,
                2130968676,
                2130968744,
                2130968856,
                2130968860,
                2130968861,
                2130968925,
                2130968947,
                2130969039,
                2130969040,
                2130969041,
                2130969042,
                2130969043,
                2130969044,
                2130969045,
                2130969046,
                2130969047,
                2130969048,
                2130969049,
                2130969050,
                2130969051,
                2130969053,
                2130969054,
                2130969055,
                2130969056,
                2130969057,
                2130969078,
                2130969186,
                2130969187,
                2130969188,
                2130969189,
                2130969190,
                2130969191,
                2130969192,
                2130969193,
                2130969194,
                2130969195,
                2130969196,
                2130969197,
                2130969198,
                2130969199,
                2130969200,
                2130969201,
                2130969202,
                2130969203,
                2130969205,
                2130969206,
                2130969207,
                2130969208,
                2130969209,
                2130969210,
                2130969211,
                2130969212,
                2130969213,
                2130969214,
                2130969215,
                2130969216,
                2130969217,
                2130969218,
                2130969219,
                2130969220,
                2130969221,
                2130969222,
                2130969223,
                2130969224,
                2130969225,
                2130969226,
                2130969228,
                2130969229,
                2130969230,
                2130969231,
                2130969233,
                2130969234,
                2130969235,
                2130969236,
                2130969237,
                2130969238,
                2130969239,
                2130969240,
                2130969241,
                2130969244,
                2130969249,
                2130969375,
                2130969376,
                2130969423,
                2130969431,
                2130969440,
                2130969466,
                2130969782,
                2130969784
        };
        // Two decimal ids, 2130969170 and 2130969591.
        RegistrationFunnelSource.attrIdsA0 = new int[] { 2130969170, 2130969591 };
        // 0x10100B3, then six decimal ids. 2130969232 fills a gap that attrIdsUpperU and its
        // relatives leave when they jump from 2130969231 to 2130969233.
        RegistrationFunnelSource.attrIdsB0 = new int[] {
                0x10100B3,
                2130969181,
                2130969182,
                2130969183,
                2130969232,
                2130969242,
                2130969243
        };
        // Eleven decimal ids in two runs, 2130968903 to 2130968908 and 2130968910 to 2130968912.
        // These are split by 2130968909, which appears in attrIdsA instead, and 2130969339 closes
        // the array.
        RegistrationFunnelSource.attrIdsC0 = new int[] {
                2130968644,
                2130968903,
                2130968904,
                2130968905,
                2130968906,
                2130968907,
                2130968908,
                2130968910,
                2130968911,
                2130968912,
                2130969339
        };
        // Eight decimal ids spread from 2130968641 to 2130969725, with only the first two
        // consecutive.
        RegistrationFunnelSource.attrIdsD0 = new int[] {
                2130968641,
                2130968642,
                2130968671,
                2130968814,
                2130968952,
                2130969075,
                2130969560,
                2130969725
        };
        // Only 2130968969, an id that also appears in attrIdsA, attrIdsK, attrIdsUpperA, attrIdsF0
        // and others, always at a different index.
        RegistrationFunnelSource.attrIdsE0 = new int[] { 2130968969 };
        // Six decimal ids. 2130969089 and 2130969532 also appear in attrIdsH0 and attrIdsUpperI.
        RegistrationFunnelSource.attrIdsF0 = new int[] {
                2130968805,
                2130968969,
                2130969006,
                2130969089,
                2130969532,
                2130969546
        };
        // Two consecutive ids, 2130968677 and 2130968678.
        RegistrationFunnelSource.attrIdsG0 = new int[] { 2130968677, 2130968678 };
        // 17 entries: 0x101000E at index 0, then 16 decimal ids. It ends with 2130969793, which
        // also ends attrIdsP1.
        RegistrationFunnelSource.attrIdsH0 = new int[] {
                0x101000E,
                2130968663,
                2130968664,
                2130968691,
                2130968969,
                2130968985,
                2130969018,
                2130969019,
                2130969089,
                2130969102,
                2130969332,
                2130969460,
                2130969488,
                2130969521,
                2130969524,
                2130969532,
                2130969793
        };
        // Holds just 2130968677, the first of the two entries in attrIdsG0.
        RegistrationFunnelSource.attrIdsI0 = new int[] { 2130968677 };
        // Two decimal ids, 2130969158 and 2130969254.
        RegistrationFunnelSource.attrIdsJ0 = new int[] { 2130969158, 2130969254 };
        // Eight consecutive ids, 2130969060 to 2130969067, so index i holds 2130969060 + i.
        RegistrationFunnelSource.attrIdsK0 = new int[] {
                2130969060,
                2130969061,
                2130969062,
                2130969063,
                2130969064,
                2130969065,
                2130969066,
                2130969067
        };
        // Five framework ids, then five decimal ids. 2130969069 at index 7 also appears in
        // attrIdsV and attrIdsUpperN1.
        RegistrationFunnelSource.attrIdsL0 = new int[] {
                0x1010532,
                0x1010533,
                0x101053F,
                0x101056F,
                0x1010570,
                2130969058,
                2130969068,
                2130969069,
                2130969070,
                2130969789
        };
        // Two framework ids, then one decimal id, 2130969072, at index 2.
        RegistrationFunnelSource.attrIdsM0 = new int[] { 0x1010109, 0x1010200, 2130969072 };
        // Three framework ids; 0x10100D0 at index 1 is the one that attrIdsO0 leaves out.
        RegistrationFunnelSource.attrIdsN0 = new int[] { 0x1010003, 0x10100D0, 0x10100D1 };
        // Equals attrIdsN0 without its middle entry 0x10100D0, so 0x10100D1 moves from index 2
        // there to index 1 here.
        RegistrationFunnelSource.attrIdsO0 = new int[] { 0x1010003, 0x10100D1 };
        // Twelve framework ids and no decimal ones; the last four, 0x1010510 to 0x1010513, are
        // consecutive.
        RegistrationFunnelSource.attrIdsP0 = new int[] {
                0x101019D,
                0x101019E,
                0x10101A1,
                0x10101A2,
                0x10101A3,
                0x10101A4,
                0x1010201,
                0x101020B,
                0x1010510,
                0x1010511,
                0x1010512,
                0x1010513
        };
        // Two framework ids, 0x10101A5 at index 0 and 0x1010514 at index 1.
        RegistrationFunnelSource.attrIdsQ0 = new int[] { 0x10101A5, 0x1010514 };
        // 14 decimal ids ending with 2130970356. attrIdsY1 ends with the next lower value,
        // 2130970355, and attrIdsZ0's tail starts at the next higher one, 2130970357.
        RegistrationFunnelSource.attrIdsR0 = new int[] {
                2130968631,
                2130968688,
                2130968709,
                2130968879,
                2130968900,
                2130969118,
                2130969119,
                2130969120,
                2130969121,
                2130969405,
                2130969490,
                2130969491,
                2130969492,
                2130970356
        };
        // Seven decimal ids. attrIdsJ1 also holds 2130969407 and 2130969413 from this set, at its
        // indexes 3 and 4 instead of 3 and 6.
        RegistrationFunnelSource.attrIdsS0 = new int[] {
                2130969276,
                2130969277,
                2130969278,
                2130969407,
                2130969409,
                2130969410,
                2130969413
        };
        // 19 entries: twelve framework ids (0x101031F to 0x1010328, 0x10103FA, 0x1010440) at
        // indexes 0 to 11, then seven decimal ids.
        RegistrationFunnelSource.attrIdsT0 = new int[] {
                0x101031F,
                0x1010320,
                0x1010321,
                0x1010322,
                0x1010323,
                0x1010324,
                0x1010325,
                0x1010326,
                0x1010327,
                0x1010328,
                0x10103FA,
                0x1010440,
                2130968902,
                2130969074,
                2130969375,
                2130969377,
                2130969780,
                2130969782,
                2130969784
        };
        // 21 entries. Its first 16 match attrIdsZ0 exactly, and only the five-id tail differs:
        // 2130970358 to 2130970362 here, 2130970357 to 2130970361 there. Unlike attrIdsT0, it
        // lacks 0x1010320 and 0x1010321, so its framework part has ten ids rather than twelve.
        RegistrationFunnelSource.attrIdsU0 = new int[] {
                0x101031F,
                0x1010322,
                0x1010323,
                0x1010324,
                0x1010325,
                0x1010326,
                0x1010327,
                0x1010328,
                0x10103FA,
                0x1010440,
                2130968902,
                2130969074,
                2130969375,
                2130969377,
                2130969782,
                2130969784,
                2130970358,
                2130970359,
                2130970360,
                2130970361,
                2130970362
        };
        // Twelve decimal ids; 2130969425 to 2130969428 at indexes 6 to 9 are consecutive.
        RegistrationFunnelSource.attrIdsY0 = new int[] {
                2130968902,
                2130968947,
                2130969074,
                2130969168,
                2130969377,
                2130969423,
                2130969425,
                2130969426,
                2130969427,
                2130969428,
                2130969554,
                2130969782
        };
        // Index 16, the first tail entry, holds 2130970357 here but 2130970358 in attrIdsU0, so
        // code that reads one array's positions against the other is off by one id.
        RegistrationFunnelSource.attrIdsZ0 = new int[] {
                0x101031F,
                0x1010322,
                0x1010323,
                0x1010324,
                0x1010325,
                0x1010326,
                0x1010327,
                0x1010328,
                0x10103FA,
                0x1010440,
                2130968902,
                2130969074,
                2130969375,
                2130969377,
                2130969782,
                2130969784,
                2130970357,
                2130970358,
                2130970359,
                2130970360,
                2130970361
        };
        // 13 decimal ids, including two three-id runs, 2130969786 to 2130969788 and 2130969803 to
        // 2130969805.
        RegistrationFunnelSource.attrIdsUpperA0 = new int[] {
                2130969074,
                2130969377,
                2130969378,
                2130969379,
                2130969395,
                2130969397,
                2130969398,
                2130969786,
                2130969787,
                2130969788,
                2130969803,
                2130969804,
                2130969805
        };
        // 76 entries: nine framework ids at indexes 0 to 8, then 67 decimal ids. Its long run from
        // 2130969186 overlaps attrIdsUpperU but skips 2130969220. It ends with 2130969330,
        // 2130969335, 2130969341 and 2130969345, which none of attrIdsUpperU, attrIdsUpperV,
        // attrIdsUpperY or attrIdsUpperZ contains.
        RegistrationFunnelSource.attrIdsUpperB0 = new int[] {
                0x10100C4,
                0x10100F4,
                0x10100F5,
                0x10100F7,
                0x10100F8,
                0x10100F9,
                0x10100FA,
                0x10103B5,
                0x10103B6,
                2130968674,
                2130968675,
                2130968676,
                2130968744,
                2130968860,
                2130968861,
                2130969078,
                2130969186,
                2130969187,
                2130969188,
                2130969189,
                2130969190,
                2130969191,
                2130969192,
                2130969193,
                2130969194,
                2130969195,
                2130969196,
                2130969197,
                2130969198,
                2130969199,
                2130969200,
                2130969201,
                2130969202,
                2130969203,
                2130969204,
                2130969205,
                2130969206,
                2130969207,
                2130969208,
                2130969209,
                2130969210,
                2130969211,
                2130969212,
                2130969213,
                2130969214,
                2130969215,
                2130969216,
                2130969217,
                2130969218,
                2130969219,
                2130969221,
                2130969222,
                2130969223,
                2130969224,
                2130969225,
                2130969226,
                2130969227,
                2130969228,
                2130969229,
                2130969230,
                2130969231,
                2130969233,
                2130969234,
                2130969235,
                2130969236,
                2130969237,
                2130969238,
                2130969239,
                2130969240,
                2130969241,
                2130969244,
                2130969249,
                2130969330,
                2130969335,
                2130969341,
                2130969345
        };
        // Five framework ids at indexes 0 to 4, then four decimal ids. 0x1010126 to 0x1010128 form
        // a consecutive run.
        RegistrationFunnelSource.attrIdsUpperC0 = new int[] {
                0x10100AF,
                0x10100C4,
                0x1010126,
                0x1010127,
                0x1010128,
                2130968936,
                2130968941,
                2130969336,
                2130969531
        };
        // Four framework ids. It shares 0x10100B3 with attrIdsB and 0x10100F4 to 0x10100F5 with
        // the large arrays above.
        RegistrationFunnelSource.attrIdsUpperD0 = new int[] {
                0x10100B3,
                0x10100F4,
                0x10100F5,
                0x1010181
        };
        // Two decimal ids, 2130969122 and 2130969126.
        RegistrationFunnelSource.attrIdsUpperE0 = new int[] { 2130969122, 2130969126 };
        // Two consecutive framework ids, 0x10102AC and 0x10102AD.
        RegistrationFunnelSource.attrIdsUpperF0 = new int[] { 0x10102AC, 0x10102AD };
        // Four consecutive ids, 2130968656 to 2130968659, so index i holds 2130968656 + i.
        RegistrationFunnelSource.attrIdsUpperG0 = new int[] {
                2130968656,
                2130968657,
                2130968658,
                2130968659
        };
        // Six consecutive ids, 2130969289 to 2130969294; index 5 holds 2130969294.
        RegistrationFunnelSource.attrIdsUpperH0 = new int[] {
                2130969289,
                2130969290,
                2130969291,
                2130969292,
                2130969293,
                2130969294
        };
        // One framework id, then two consecutive decimal ids, 2130969548 and 2130969549.
        RegistrationFunnelSource.attrIdsUpperI0 = new int[] { 0x1010220, 2130969548, 2130969549 };
        // 21 entries: six framework ids at indexes 0 to 5 and 15 decimal ids. 0x10101B7 to
        // 0x10101BA at indexes 1 to 4 are also the first four entries of attrIdsUpperM0, at
        // indexes 0 to 3 there.
        RegistrationFunnelSource.attrIdsUpperJ0 = new int[] {
                0x10100D4,
                0x10101B7,
                0x10101B8,
                0x10101B9,
                0x10101BA,
                0x10101E5,
                2130968663,
                2130968664,
                2130968888,
                2130968969,
                2130969103,
                2130969105,
                2130969106,
                2130969107,
                2130969110,
                2130969111,
                2130969488,
                2130969521,
                2130969524,
                2130969595,
                2130969596
        };
        // Three decimal ids. 2130968750 at index 0 is one below 2130968751, which leads
        // attrIdsUpperJ.
        RegistrationFunnelSource.attrIdsUpperK0 = new int[] { 2130968750, 2130969518, 2130969553 };
        // One framework id, then nine decimal ids. Its last three, 2130970374 to 2130970376,
        // continue past the run that ends attrIdsW at 2130970373. 2130970376 is the largest value
        // in the class, still below the int limit of 2147483647.
        RegistrationFunnelSource.attrIdsUpperL0 = new int[] {
                0x101020D,
                2130968913,
                2130968914,
                2130968915,
                2130968916,
                2130969391,
                2130969471,
                2130970374,
                2130970375,
                2130970376
        };
        // Four framework ids, then six decimal ids. 2130969164 at the end also appears in
        // attrIdsI1 and attrIdsK1.
        RegistrationFunnelSource.attrIdsUpperM0 = new int[] {
                0x10101B7,
                0x10101B8,
                0x10101B9,
                0x10101BA,
                2130969139,
                2130969151,
                2130969152,
                2130969159,
                2130969160,
                2130969164
        };
        // 13 entries: 0x10101E5, then twelve decimal ids. Its last two, 2130969595 and 2130969596,
        // also end attrIdsUpperJ0 and attrIdsUpperA1.
        RegistrationFunnelSource.attrIdsUpperN0 = new int[] {
                0x10101E5,
                2130968728,
                2130968752,
                2130968754,
                2130968755,
                2130968756,
                2130968757,
                2130969488,
                2130969521,
                2130969524,
                2130969587,
                2130969595,
                2130969596
        };
        // Three decimal ids; 2130969794 at index 2 is also the only entry of attrIdsUpperK1.
        RegistrationFunnelSource.attrIdsUpperO0 = new int[] { 2130968723, 2130968743, 2130969794 };
        // Five decimal ids. 2130968939 and 2130968940 also appear in attrIdsK1.
        RegistrationFunnelSource.attrIdsUpperP0 = new int[] {
                2130968937,
                2130968939,
                2130968940,
                2130968942,
                2130969176
        };
        // Equals attrIdsUpperO0 without its middle entry 2130968743, so 2130969794 moves from
        // index 2 there to index 1 here.
        RegistrationFunnelSource.attrIdsUpperQ0 = new int[] { 2130968723, 2130969794 };
        // Only the pair 2130969521 and 2130969524. That pair also appears in the same order in
        // attrIdsUpperC, attrIdsUpperI, attrIdsUpperQ1 and many other arrays.
        RegistrationFunnelSource.attrIdsUpperR0 = new int[] { 2130969521, 2130969524 };
        // Differs from attrIdsUpperT0 only at index 0, with 0x10104B6 here and 0x1010034 there.
        // 0x101057F and 2130969253 match at indexes 1 and 2.
        RegistrationFunnelSource.attrIdsUpperS0 = new int[] { 0x10104B6, 0x101057F, 2130969253 };
        // 2130969253 at index 2 also appears in attrIdsV, at index 19 there.
        RegistrationFunnelSource.attrIdsUpperT0 = new int[] { 0x1010034, 0x101057F, 2130969253 };
        // Two decimal ids, 2130968793 and 2130969169.
        RegistrationFunnelSource.attrIdsUpperU0 = new int[] { 2130968793, 2130969169 };
        // Five decimal ids; 2130969384 at index 2 also appears in attrIdsUpperA.
        RegistrationFunnelSource.attrIdsUpperV0 = new int[] {
                2130969272,
                2130969274,
                2130969384,
                2130969604,
                2130969745
        };
        // Six framework ids. attrIdsUpperX0 holds five of them (not 0x10101E0), so for instance
        // 0x1010194 is index 2 here but index 4 there.
        RegistrationFunnelSource.attrIdsUpperW0 = new int[] {
                0x101000E,
                0x10100D0,
                0x1010194,
                0x10101DE,
                0x10101DF,
                0x10101E0
        };
        // 23 entries: 13 framework ids at indexes 0 to 12 and ten decimal ids at indexes 13 to 22.
        // 2130968592 at index 13 fills a gap in attrIdsW, which jumps from 2130968591 to
        // 2130968593.
        RegistrationFunnelSource.attrIdsUpperX0 = new int[] {
                0x1010002,
                0x101000E,
                0x10100D0,
                0x1010106,
                0x1010194,
                0x10101DE,
                0x10101DF,
                0x10101E1,
                0x10101E2,
                0x10101E3,
                0x10101E4,
                0x10101E5,
                0x101026F,
                2130968592,
                2130968612,
                2130968614,
                2130968630,
                2130968864,
                2130969110,
                2130969111,
                2130969394,
                2130969529,
                2130969765
        };
        // Seven framework ids, with 0x101012C to 0x1010131 consecutive, then two decimal ids.
        RegistrationFunnelSource.attrIdsUpperY0 = new int[] {
                0x10100AE,
                0x101012C,
                0x101012D,
                0x101012E,
                0x101012F,
                0x1010130,
                0x1010131,
                2130969459,
                2130969597
        };
        // Six consecutive ids, 2130969346 to 2130969351, so index i holds 2130969346 + i.
        RegistrationFunnelSource.attrIdsUpperZ0 = new int[] {
                2130969346,
                2130969347,
                2130969348,
                2130969349,
                2130969350,
                2130969351
        };
        // Ten decimal ids; 2130969464 to 2130969466 also appear as a block in attrIdsUpperU and
        // attrIdsUpperY.
        RegistrationFunnelSource.attrIdsA1 = new int[] {
                2130968633,
                2130968634,
                2130968947,
                2130969374,
                2130969376,
                2130969423,
                2130969464,
                2130969465,
                2130969466,
                2130969782
        };
        // Eight consecutive ids, 2130969364 to 2130969371; index 7 holds 2130969371.
        RegistrationFunnelSource.attrIdsB1 = new int[] {
                2130969364,
                2130969365,
                2130969366,
                2130969367,
                2130969368,
                2130969369,
                2130969370,
                2130969371
        };
        // Two decimal ids, 2130969396 and 2130969399.
        RegistrationFunnelSource.attrIdsC1 = new int[] { 2130969396, 2130969399 };
        // 25 entries: nine framework ids at indexes 0 to 8, then 16 decimal ids. Its opening
        // 0x1010095 to 0x1010098 is shared with attrIdsUpperN1, while attrIdsUpperO1 has only the
        // first three of those.
        RegistrationFunnelSource.attrIdsD1 = new int[] {
                0x1010095,
                0x1010096,
                0x1010097,
                0x1010098,
                0x10100AF,
                0x101014F,
                0x1010164,
                0x10103AC,
                0x1010535,
                2130968689,
                2130968690,
                2130969497,
                2130969696,
                2130969697,
                2130969698,
                2130969699,
                2130969700,
                2130969714,
                2130969715,
                2130969716,
                2130969717,
                2130969719,
                2130969720,
                2130969721,
                2130969722
        };
        // Six decimal ids; 2130969178 also appears in attrIdsUpperV and 2130969375 in
        // attrIdsUpperU.
        RegistrationFunnelSource.attrIdsE1 = new int[] {
                2130968639,
                2130968901,
                2130969178,
                2130969352,
                2130969375,
                2130969533
        };
        // Two decimal ids, 2130968917 and 2130969179.
        RegistrationFunnelSource.attrIdsF1 = new int[] { 2130968917, 2130969179 };
        // Three consecutive ids, 2130969655 to 2130969657.
        RegistrationFunnelSource.attrIdsG1 = new int[] { 2130969655, 2130969656, 2130969657 };
        // Three framework ids, then two decimal ids; 2130969521 at index 4 appears here without
        // its usual partner 2130969524.
        RegistrationFunnelSource.attrIdsH1 = new int[] {
                0x1010155,
                0x1010159,
                0x10101A5,
                2130969275,
                2130969521
        };
        // 14 decimal ids. 2130969162 to 2130969164 at indexes 9 to 11 are consecutive.
        RegistrationFunnelSource.attrIdsI1 = new int[] {
                2130968663,
                2130968969,
                2130969137,
                2130969138,
                2130969143,
                2130969144,
                2130969148,
                2130969149,
                2130969150,
                2130969162,
                2130969163,
                2130969164,
                2130969174,
                2130969337
        };
        // Five decimal ids; 2130969081 at index 0 also appears in attrIdsK1.
        RegistrationFunnelSource.attrIdsJ1 = new int[] {
                2130969081,
                2130969146,
                2130969338,
                2130969407,
                2130969413
        };
        // 35 entries: four framework ids at indexes 0 to 3, then 31 decimal ids. 2130969598 to
        // 2130969601 at indexes 30 to 33 are consecutive, and 2130969766 closes the array at index
        // 34.
        RegistrationFunnelSource.attrIdsK1 = new int[] {
                0x10100B3,
                0x10100D4,
                0x10100DD,
                0x101011F,
                2130968694,
                2130968939,
                2130968940,
                2130968958,
                2130968969,
                2130969081,
                2130969138,
                2130969140,
                2130969142,
                2130969143,
                2130969144,
                2130969145,
                2130969150,
                2130969151,
                2130969152,
                2130969153,
                2130969154,
                2130969155,
                2130969156,
                2130969157,
                2130969161,
                2130969164,
                2130969165,
                2130969337,
                2130969521,
                2130969524,
                2130969598,
                2130969599,
                2130969600,
                2130969601,
                2130969766
        };
        // Two decimal ids, 2130968790 and 2130969654.
        RegistrationFunnelSource.attrIdsL1 = new int[] { 2130968790, 2130969654 };
        // 19 decimal ids, including the runs 2130968944 to 2130968946 and 2130969571 to
        // 2130969575.
        RegistrationFunnelSource.attrIdsM1 = new int[] {
                2130968645,
                2130968944,
                2130968945,
                2130968946,
                2130969252,
                2130969326,
                2130969334,
                2130969380,
                2130969389,
                2130969401,
                2130969489,
                2130969571,
                2130969572,
                2130969573,
                2130969574,
                2130969575,
                2130969767,
                2130969768,
                2130969769
        };
        // Two framework ids, then 2130969404. 0x1010176 also appears in attrIdsUpperE1.
        RegistrationFunnelSource.attrIdsN1 = new int[] { 0x1010176, 0x10102C9, 2130969404 };
        // A single decimal id, 2130969584.
        RegistrationFunnelSource.attrIdsO1 = new int[] { 2130969584 };
        // Four framework ids, then 2130969793, which also ends attrIdsH0.
        RegistrationFunnelSource.attrIdsP1 = new int[] {
                0x1010095,
                0x1010098,
                0x101014F,
                0x1010469,
                2130969793
        };
        // Two decimal ids, 2130969110 and 2130969576.
        RegistrationFunnelSource.attrIdsQ1 = new int[] { 2130969110, 2130969576 };
        // 0x10100DC and 0x101031F, then 2130969220, 2130969375 and 2130969806; all five also
        // appear in attrIdsUpperU.
        RegistrationFunnelSource.attrIdsR1 = new int[] {
                0x10100DC,
                0x101031F,
                2130969220,
                2130969375,
                2130969806
        };
        // Only 2130969317, also index 1 of attrIdsUpperM.
        RegistrationFunnelSource.attrIdsS1 = new int[] { 2130969317 };
        // Two decimal ids, 2130969343 and 2130969798.
        RegistrationFunnelSource.attrIdsT1 = new int[] { 2130969343, 2130969798 };
        // Two decimal ids, 2130969406 and 2130969412.
        RegistrationFunnelSource.attrIdsU1 = new int[] { 2130969406, 2130969412 };
        // Twelve entries: three framework ids, then nine decimal ids, of which 2130969020 to
        // 2130969024 at indexes 3 to 7 are consecutive.
        RegistrationFunnelSource.attrIdsV1 = new int[] {
                0x10100C4,
                0x10100EB,
                0x10100F1,
                2130969020,
                2130969021,
                2130969022,
                2130969023,
                2130969024,
                2130969180,
                2130969487,
                2130969559,
                2130969577
        };
        // A single decimal id, 2130969131.
        RegistrationFunnelSource.attrIdsW1 = new int[] { 2130969131 };
        // A single decimal id, 2130968684.
        RegistrationFunnelSource.attrIdsX1 = new int[] { 2130968684 };
        // 17 entries: four framework ids, then 13 decimal ids ending with 2130970355.
        RegistrationFunnelSource.attrIdsY1 = new int[] {
                0x10100DA,
                0x101011F,
                0x1010220,
                0x1010264,
                2130968795,
                2130968855,
                2130968918,
                2130969077,
                2130969112,
                2130969177,
                2130969467,
                2130969468,
                2130969507,
                2130969508,
                2130969602,
                2130969611,
                2130970355
        };
        // Ten decimal ids from 2130968883 to 2130968893 with 2130968888 left out, so index 5 holds
        // 2130968889. The missing id appears in attrIdsUpperJ0.
        RegistrationFunnelSource.attrIdsZ1 = new int[] {
                2130968883,
                2130968884,
                2130968885,
                2130968886,
                2130968887,
                2130968889,
                2130968890,
                2130968891,
                2130968892,
                2130968893
        };
        // Eleven decimal ids. 2130968871 to 2130968877 sit at indexes 0 to 6, so index i there
        // holds 2130968871 + i.
        RegistrationFunnelSource.attrIdsUpperA1 = new int[] {
                2130968871,
                2130968872,
                2130968873,
                2130968874,
                2130968875,
                2130968876,
                2130968877,
                2130969521,
                2130969524,
                2130969595,
                2130969596
        };
        // 22 entries: five framework ids at indexes 0 to 4, then 17 decimal ids, including the run
        // 2130969726 to 2130969730.
        RegistrationFunnelSource.attrIdsUpperB1 = new int[] {
                0x101000E,
                0x1010024,
                0x1010146,
                0x10102DE,
                0x10102DF,
                2130969079,
                2130969080,
                2130969172,
                2130969173,
                2130969726,
                2130969727,
                2130969728,
                2130969729,
                2130969730,
                2130969734,
                2130969735,
                2130969736,
                2130969740,
                2130969772,
                2130969773,
                2130969774,
                2130969776
        };
        // Three consecutive ids, 2130969556 to 2130969558.
        RegistrationFunnelSource.attrIdsUpperC1 = new int[] { 2130969556, 2130969557, 2130969558 };
        // One framework id, then seven decimal ids. 2130968663 and 2130968664 at indexes 4 and 5
        // also appear together in attrIdsH0 and attrIdsUpperY1.
        RegistrationFunnelSource.attrIdsUpperD1 = new int[] {
                0x101011F,
                2130968613,
                2130968636,
                2130968660,
                2130968663,
                2130968664,
                2130968969,
                2130969327
        };
        // Four framework ids, then 2130969443, which also appears in attrIdsA and attrIdsUpperS1.
        RegistrationFunnelSource.attrIdsUpperE1 = new int[] {
                0x10100B2,
                0x1010176,
                0x101017B,
                0x1010262,
                2130969443
        };
        // 0x10100D0, then 2130968862, which also leads attrIdsUpperW1.
        RegistrationFunnelSource.attrIdsUpperF1 = new int[] { 0x10100D0, 2130968862 };
        // Holds the same six framework ids as attrIdsH, in its own array object.
        RegistrationFunnelSource.attrIdsUpperG1 = new int[] {
                0x101011C,
                0x1010194,
                0x1010195,
                0x1010196,
                0x101030C,
                0x101030D
        };
        // Only 0x1010199, which is also found in attrIdsI and attrIdsJ.
        RegistrationFunnelSource.attrIdsUpperH1 = new int[] { 0x1010199 };
        // A single decimal id, 2130968919.
        RegistrationFunnelSource.attrIdsUpperI1 = new int[] { 2130968919 };
        // 14 entries: three framework ids, then eleven decimal ids; 2130969731 to 2130969733 at
        // indexes 9 to 11 are consecutive.
        RegistrationFunnelSource.attrIdsUpperJ1 = new int[] {
                0x1010124,
                0x1010125,
                0x1010142,
                2130969535,
                2130969570,
                2130969617,
                2130969618,
                2130969622,
                2130969731,
                2130969732,
                2130969733,
                2130969771,
                2130969778,
                2130969779
        };
        // Only 2130969794, shared with attrIdsUpperO0 and attrIdsUpperQ0.
        RegistrationFunnelSource.attrIdsUpperK1 = new int[] { 2130969794 };
        // Three framework ids and no decimal ones.
        RegistrationFunnelSource.attrIdsUpperL1 = new int[] { 0x1010002, 0x10100F2, 0x101014F };
        // 26 decimal ids. A run from 2130969625 to 2130969646 fills indexes 0 to 21, then come
        // 2130969648 and 2130969650 to 2130969652, skipping 2130969647 and 2130969649.
        RegistrationFunnelSource.attrIdsUpperM1 = new int[] {
                2130969625,
                2130969626,
                2130969627,
                2130969628,
                2130969629,
                2130969630,
                2130969631,
                2130969632,
                2130969633,
                2130969634,
                2130969635,
                2130969636,
                2130969637,
                2130969638,
                2130969639,
                2130969640,
                2130969641,
                2130969642,
                2130969643,
                2130969644,
                2130969645,
                2130969646,
                2130969648,
                2130969650,
                2130969651,
                2130969652
        };
        // 16 entries: twelve framework ids, then four decimal ids.
        RegistrationFunnelSource.attrIdsUpperN1 = new int[] {
                0x1010095,
                0x1010096,
                0x1010097,
                0x1010098,
                0x101009A,
                0x101009B,
                0x1010161,
                0x1010162,
                0x1010163,
                0x1010164,
                0x10103AC,
                0x1010585,
                2130969059,
                2130969069,
                2130969658,
                2130969713
        };
        // 14 entries: nine framework ids, then five decimal ids. 2130968689 and 2130968690 also
        // follow the framework part of attrIdsD1.
        RegistrationFunnelSource.attrIdsUpperO1 = new int[] {
                0x1010095,
                0x1010096,
                0x1010097,
                0x101014F,
                0x1010161,
                0x1010162,
                0x1010163,
                0x1010164,
                0x10103AC,
                2130968689,
                2130968690,
                2130969704,
                2130969714,
                2130969715
        };
        // A single decimal id, 2130969708.
        RegistrationFunnelSource.attrIdsUpperP1 = new int[] { 2130969708 };
        // 67 entries: seven framework ids at indexes 0 to 6, then 60 decimal ids, most in short
        // consecutive runs. For example, 2130968698 to 2130968708 sit at indexes 7 to 17.
        RegistrationFunnelSource.attrIdsUpperQ1 = new int[] {
                0x101000E,
                0x101009A,
                0x101011F,
                0x101013F,
                0x1010150,
                0x1010157,
                0x101015A,
                2130968698,
                2130968699,
                2130968700,
                2130968701,
                2130968702,
                2130968703,
                2130968704,
                2130968705,
                2130968706,
                2130968707,
                2130968708,
                2130968894,
                2130968895,
                2130968896,
                2130968897,
                2130968898,
                2130968899,
                2130968977,
                2130968978,
                2130968979,
                2130968980,
                2130968981,
                2130968982,
                2130968988,
                2130968989,
                2130968990,
                2130968991,
                2130968992,
                2130968993,
                2130968994,
                2130968997,
                2130969084,
                2130969085,
                2130969086,
                2130969087,
                2130969094,
                2130969095,
                2130969096,
                2130969097,
                2130969418,
                2130969419,
                2130969420,
                2130969421,
                2130969422,
                2130969433,
                2130969434,
                2130969435,
                2130969456,
                2130969457,
                2130969458,
                2130969521,
                2130969524,
                2130969579,
                2130969580,
                2130969581,
                2130969582,
                2130969583,
                2130969608,
                2130969609,
                2130969610
        };
        // 0x1010034, then two consecutive decimal ids, 2130968983 and 2130968984.
        RegistrationFunnelSource.attrIdsUpperR1 = new int[] { 0x1010034, 2130968983, 2130968984 };
        // 30 entries: 0x10100AF and 0x1010140, then 28 decimal ids. 2130968865 to 2130968870 at
        // indexes 5 to 10 also appear as a block in attrIdsA, at indexes 3 to 8 there.
        RegistrationFunnelSource.attrIdsUpperS1 = new int[] {
                0x10100AF,
                0x1010140,
                2130968717,
                2130968803,
                2130968804,
                2130968865,
                2130968866,
                2130968867,
                2130968868,
                2130968869,
                2130968870,
                2130969271,
                2130969273,
                2130969328,
                2130969337,
                2130969382,
                2130969383,
                2130969443,
                2130969603,
                2130969605,
                2130969606,
                2130969744,
                2130969748,
                2130969749,
                2130969750,
                2130969751,
                2130969752,
                2130969753,
                2130969755,
                2130969756
        };
        // Seven framework ids, then 2130968663 at index 7.
        RegistrationFunnelSource.attrIdsUpperT1 = new int[] {
                0x1010034,
                0x1010098,
                0x10100D5,
                0x10100F6,
                0x101013F,
                0x1010140,
                0x101014F,
                2130968663
        };
        // Eleven framework ids, 0x1010320 to 0x1010328, 0x10103FA and 0x1010440, then 2130969780.
        // This is the framework part of attrIdsT0 without 0x101031F.
        RegistrationFunnelSource.attrIdsUpperU1 = new int[] {
                0x1010320,
                0x1010321,
                0x1010322,
                0x1010323,
                0x1010324,
                0x1010325,
                0x1010326,
                0x1010327,
                0x1010328,
                0x10103FA,
                0x1010440,
                2130969780
        };
        // 0x10100D0, then ten decimal ids. It shares 2130968963, 2130969372, 2130969423 and
        // 2130969781 with attrIdsD2.
        RegistrationFunnelSource.attrIdsUpperV1 = new int[] {
                0x10100D0,
                2130968652,
                2130968858,
                2130968859,
                2130968963,
                2130969179,
                2130969372,
                2130969423,
                2130969578,
                2130969781,
                2130969783
        };
        // 2130968862, then four consecutive ids, 2130969481 to 2130969484.
        RegistrationFunnelSource.attrIdsUpperW1 = new int[] {
                2130968862,
                2130969481,
                2130969482,
                2130969483,
                2130969484
        };
        // Two framework ids, then three decimal ids. 0x1010000 at index 0 is the smallest value in
        // the class, 16842752 in decimal.
        RegistrationFunnelSource.attrIdsUpperX1 = new int[] {
                0x1010000,
                0x10100DA,
                2130969408,
                2130969411,
                2130969723
        };
        // 0x10100D4, then 2130968663 and 2130968664.
        RegistrationFunnelSource.attrIdsUpperY1 = new int[] { 0x10100D4, 2130968663, 2130968664 };
        // Only 0x10100C4, the id that opens attrIdsUpperU, attrIdsUpperV, attrIdsUpperY,
        // attrIdsUpperZ, attrIdsUpperB0 and attrIdsV1.
        RegistrationFunnelSource.attrIdsUpperZ1 = new int[] { 0x10100C4 };
        // Two decimal ids, 2130969392 and 2130969414.
        RegistrationFunnelSource.attrIdsA2 = new int[] { 2130969392, 2130969414 };
        // Two decimal ids, 2130969331 and 2130969475.
        RegistrationFunnelSource.attrIdsB2 = new int[] { 2130969331, 2130969475 };
        // Three framework ids; 0x10100F2 and 0x10100F3 are consecutive.
        RegistrationFunnelSource.attrIdsC2 = new int[] { 0x10100D0, 0x10100F2, 0x10100F3 };
        // 15 entries: 0x10100D0, then 14 decimal ids. 2130968576 at index 1 is the smallest
        // decimal value in the class, and the next entry, 2130968577, is consecutive with it.
        RegistrationFunnelSource.attrIdsD2 = new int[] {
                0x10100D0,
                2130968576,
                2130968577,
                2130968789,
                2130968963,
                2130969113,
                2130969114,
                2130969372,
                2130969377,
                2130969400,
                2130969423,
                2130969520,
                2130969781,
                2130969791,
                2130969802
        };
        // The final assignment of the static block; 2130968857 also appears in attrIdsUpperV. Once
        // this line runs, class initialization is complete and each field keeps these contents
        // unless a caller writes to it.
        RegistrationFunnelSource.attrIdsE2 = new int[] { 2130968857 };
    }
}
