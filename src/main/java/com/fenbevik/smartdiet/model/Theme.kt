/*
 * Collects twenty-four color themes in one Kotlin singleton, each stored as a ThemeColorModel
 * built from a string resource id and twelve named groups such as tool bar, calendar, tab bar and
 * chart. Each group is filled positionally, mostly with UIColor values made from six-digit hex
 * strings, and CommonTheme also takes two Boolean flags. The init block builds every theme once,
 * on first access to Theme. No builder reads another theme, so the order of assignments carries no
 * dependency. Because the properties are var, any code can replace a theme at run time.
 */
package com.fenbevik.smartdiet.model

import com.fenbevik.smartdiet.R

//테마별 색깔 데이터
object Theme {
    /**
     * Like each property here, smartPink has no initializer, so Kotlin accepts the declaration
     * only because init assigns it. A theme property added later needs its own assignment in init,
     * or the object fails to compile. This theme's CommonTheme flags are true, false.
     */
    var smartPink : ThemeColorModel
    /**
     * Shares the flag pair true, false with smartPink. Its builder copies smartPink's slot layout
     * with a blue accent, so a change to a shared slot in one of the three smart themes has to be
     * repeated in the others by hand.
     */
    var smartBlue : ThemeColorModel
    /**
     * Also flagged true, false. Its builder starts from the smartPink layout but differs in more
     * chart and tab bar slots than smartBlue does.
     */
    var smartGray : ThemeColorModel
    /**
     * Flags false, false. Its builder is the only one whose segment control puts the accent first
     * and white in the second and third slots.
     */
    var dreamyPink : ThemeColorModel
    /**
     * Flags false, false. It uses the day-color pair 67A59F and FF898D, and no other theme in this
     * object uses 67A59F.
     */
    var morningYellow : ThemeColorModel
    /**
     * One of five themes flagged false, true, together with stylishBlack, coolBlue, monotoneBlack
     * and matchaGreen.
     */
    var nightTime : ThemeColorModel
    /**
     * Flags false, false. Its chart opens with FFD754, while FFB845 fills the tool bar, segment,
     * button and tab bar slots.
     */
    var popcorn : ThemeColorModel
    /**
     * Flags false, false. It is one of three themes, with stylishBlack and coolBlue, whose
     * selectedColor fifth slot is D7D7D7 instead of A0A0A0; monotoneBlack uses 323232 there.
     */
    var seaBlue : ThemeColorModel
    /**
     * Flags false, true. It is one of five themes whose tool bar first slot is not FFFFFF; here
     * that slot holds the accent F34579.
     */
    var stylishBlack : ThemeColorModel
    /**
     * Flags false, true. As in stylishBlack, the tool bar first slot carries the accent, here
     * C8F570.
     */
    var coolBlue : ThemeColorModel
    /**
     * Flags false, true. It is the only theme whose inputColor first slot is neither FCFCFC nor
     * FBFBFB.
     */
    var monotoneBlack : ThemeColorModel
    /**
     * Declared twelfth but assigned first in init. That order only works because no builder refers
     * to another theme property. Flags false, false.
     */
    var healthyPink : ThemeColorModel
    /**
     * Flags false, true. Its builder uses two greens: one for bars and buttons, and one for the
     * segment, weekday and day-detail slots.
     */
    var matchaGreen : ThemeColorModel
    /**
     * Flags false, false. It is the only theme whose calendar and weekday groups use A53737 as the
     * second day color.
     */
    var purePink : ThemeColorModel
    /**
     * The only theme flagged true, true.
     */
    var freshMint : ThemeColorModel
    /**
     * Flags false, false. It shares the beige DAD3B9 and the tint FCFBF4 with mochaAndMilk.
     */
    var forestGreen : ThemeColorModel
    /**
     * Flags true, false. It is one of five themes with a tool bar first slot other than FFFFFF,
     * here 767676 over an EBEBDE second slot.
     */
    var mochaAndMilk : ThemeColorModel
    /**
     * Flags true, false. Its button second slot, FFCCCE, is the same value purePink uses there.
     */
    var sleepyPurple : ThemeColorModel
    /**
     * Flags true, false. Its tab bar slots run FFFFFF, B3385C, then the accent FF4B77.
     */
    var naturalPink : ThemeColorModel
    /**
     * Flags true, false. Its tab bar third slot holds the accent FF98BE, as the third slot does in
     * sleepyPurple, naturalPink and softlyOrange.
     */
    var softlyPink : ThemeColorModel
    /**
     * Flags true, false. It is one of the five tool bars whose first slot is not FFFFFF, here
     * 767676 over a D7D7D7 second slot.
     */
    var blueWind : ThemeColorModel
    /**
     * Flags true, false. Its chart second color, FFDA3E, is also the tab bar's second slot.
     */
    var softlyOrange : ThemeColorModel
    /**
     * Flags false, false. Its tab bar second slot, 515151, appears in no other theme in this
     * object.
     */
    var mochaBrown : ThemeColorModel
    /**
     * Flags true, false. It is one of three themes whose CommonTheme seventh slot is not FFFFFF,
     * here 767676; the others are coolBlue with 052A45 and monotoneBlack with 000000.
     */
    var snowWinter : ThemeColorModel

    /**
     * Kotlin runs this block when the JVM initializes the Theme object, at most once, on first
     * access from any thread. All twenty-four models and every UIColor in them are therefore built
     * together, even if only one theme is used. Each ThemeColorModel call passes the resource id
     * by position and the twelve groups by name, so group order may differ between builders, as it
     * does here. Values inside a group are matched by position alone, and since nearly all are
     * UIColor, swapping two still compiles and silently exchanges their roles.
     */
    init {
        // The accent FFA596 is typed into eleven separate slots: toolBar 2nd, segment 2nd and 3rd,
        // button 2nd and 3rd, tabBar 1st, common 1st and 6th, and chart 1st, 7th and 9th. The
        // deeper FF634F fills tabBar 2nd and chart 2nd, 8th and 17th. The text color 74715F sits
        // in ten more slots across input, calendar, selected, weekday, detailDay and common.
        // Nothing derives these from one shared value, so recoloring the theme means editing each
        // occurrence.
        healthyPink =  ThemeColorModel(R.string.ktt07HealthyPink,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("FFA596")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("74715F"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("FFA596"), UIColor("FFA596")),
            calendarColor = CalendarColor(UIColor("00A7FF"),UIColor("FF6C6C"),UIColor("74715F"),UIColor("FFDCD7"),UIColor("FFFFFF"),UIColor("FFF9F6"), UIColor("74715F"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("74715F"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("74715F"), UIColor("F0F0F0"), UIColor("00A7FF"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("74715F"), UIColor("F0F0F0"),UIColor("74715F"), UIColor("74715F"),UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("74715F")),
            button = Button(UIColor("FFFFFF"), UIColor("FFA596"), UIColor("FFA596") ),
            tableView = TableViewTheme(UIColor("FFF9F6"), UIColor("FFFFFF")),
            tabBar = TabBarTheme(UIColor("FFA596"), UIColor("FF634F"), UIColor("FFFFFF")),
            common = CommonTheme(UIColor("FFA596"), UIColor("FFFFFF"), UIColor("FFF9F6"), UIColor("74715F"), UIColor("D7D7D7"),UIColor("FFA596"), UIColor("FFFFFF"),  false, false, UIColor("FFFFFF"), UIColor("FFFFFF")),
            chart = ChartTheme(UIColor("FFA596"),UIColor("FF634F"),UIColor("FFD0CA"),UIColor("FFD0CA"), UIColor("C2C2C2"), UIColor("C2C2C2"),UIColor("FFA596"), UIColor("FF634F"), UIColor("FFA596"), UIColor("FFFFFF"),UIColor("FFFFFF"), UIColor("A0A0A0"),UIColor("A0A0A0"), UIColor("505050"),UIColor("FFA195"), UIColor("FFFFFF"), UIColor("FF634F"), UIColor("F1F1F1"), UIColor("D7D7D7") )
        )
        // The named groups come in a different order than in healthyPink, with common and chart
        // before tableView and tabBar; Kotlin matches named arguments by name, so the result is
        // the same. FF898D serves both as the accent and as the second day color in calendar 2nd
        // and weekday 4th. In every theme here, calendar 1st and 2nd equal weekday 3rd and 4th,
        // but nothing links them, so both must be edited together.
        smartPink =  ThemeColorModel(R.string.ktt07SmartPink,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("FF898D")),
            inputColor = InputColor(UIColor("FCFCFC"),UIColor("505050"), UIColor("D7D7D7"),UIColor("C8C7CC")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("FF898D"), UIColor("FF898D")),
            calendarColor = CalendarColor(UIColor("73CED6"),UIColor("FF898D"),UIColor("505050"),UIColor("FFA9A4"),UIColor("FFFFFF"),UIColor("F5F5F5"), UIColor("505050"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FF898D"), UIColor("FF898D"), UIColor("505050"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("73CED6"),UIColor("FF898D")),
            detailDayColor = DetailDayColor(UIColor("505050"), UIColor("FBFBFB"), UIColor("505050"), UIColor("505050"),UIColor("FFFFFF"), UIColor("FF898D"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("505050")),
            button = Button(UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("FF898D") ),
            common = CommonTheme(UIColor("FF898D"), UIColor("FFFFFF"), UIColor("FFE5E4"), UIColor("505050"), UIColor("D7D7D7"),UIColor("FBFBFB"), UIColor("FFFFFF"),  true, false, UIColor("FF898D"), UIColor("505050")),
            chart = ChartTheme(UIColor("FF898D"),UIColor("FFC7C4"),UIColor("F5F5F5"),UIColor("F5F5F5"), UIColor("D6D6D6"), UIColor("D6D6D6"),UIColor("FF898D"), UIColor("FFA9A4"), UIColor("A0A0A0"), UIColor("FFFFFF"),UIColor("FFFFFF"), UIColor("A0A0A0"),UIColor("A0A0A0"), UIColor("000000"),UIColor("616065"), UIColor("FF898D"), UIColor("FF898D"), UIColor("FFFFFF"), UIColor("d7d7d7") ),
            tableView = TableViewTheme(UIColor("FBFBFB"), UIColor("FFFFFF")),
            tabBar = TabBarTheme(UIColor("FBFBFB"), UIColor("FF898D"), UIColor("505050"))
        )
        // Slot for slot equal to smartPink, with these exceptions. Every FF898D accent slot
        // becomes 2A73BD, except calendar 2nd and weekday 4th, which keep FF898D as the day color.
        // Calendar 4th and common 3rd become C4E2F1 where smartPink has FFA9A4 and FFE5E4. Chart
        // 2nd and 8th become C8B2FA where smartPink has FFC7C4 and FFA9A4.
        smartBlue =  ThemeColorModel(R.string.ktt07SmartBlue,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("2A73BD")),
            inputColor = InputColor(UIColor("FCFCFC"),UIColor("505050"), UIColor("D7D7D7"),UIColor("C8C7CC")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("2A73BD"), UIColor("2A73BD")),
            calendarColor = CalendarColor(UIColor("73CED6"),UIColor("FF898D"),UIColor("505050"),UIColor("C4E2F1"),UIColor("FFFFFF"),UIColor("F5F5F5"), UIColor("505050"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("2A73BD"), UIColor("2A73BD"),UIColor("505050"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("73CED6"),UIColor("FF898D")),
            detailDayColor = DetailDayColor(UIColor("505050"), UIColor("FBFBFB"), UIColor("505050"), UIColor("505050"),UIColor("FFFFFF"), UIColor("2A73BD"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("505050")),
            button = Button(UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("2A73BD") ),
            common = CommonTheme(UIColor("2A73BD"), UIColor("FFFFFF"), UIColor("C4E2F1"), UIColor("505050"), UIColor("D7D7D7"),UIColor("FBFBFB"), UIColor("FFFFFF"),  true, false, UIColor("2A73BD"), UIColor("505050")),
            chart = ChartTheme(UIColor("2A73BD"),UIColor("C8B2FA"),UIColor("F5F5F5"),UIColor("F5F5F5"), UIColor("D6D6D6"), UIColor("D6D6D6"),UIColor("2A73BD"), UIColor("C8B2FA"), UIColor("A0A0A0"), UIColor("FFFFFF"),UIColor("FFFFFF"), UIColor("A0A0A0"),UIColor("A0A0A0"), UIColor("000000"),UIColor("616065"), UIColor("2A73BD"), UIColor("2A73BD"), UIColor("FFFFFF"), UIColor("d7d7d7") ),
            tableView = TableViewTheme(UIColor("FBFBFB"), UIColor("FFFFFF")),
            tabBar = TabBarTheme(UIColor("FBFBFB"), UIColor("2A73BD"), UIColor("505050"))
        )
        // Follows smartPink's layout with 7A7A7B as the accent and DDDDDE in calendar 4th and
        // common 3rd, and keeps FF898D in calendar 2nd and weekday 4th. It also changes slots that
        // smartBlue leaves alone. Chart 2nd and 8th hold D4CC68 and CAC045, and chart 9th takes
        // the accent instead of A0A0A0. The tab bar second and third slots are 505050 and C7C7CC,
        // not the accent and 505050.
        smartGray =  ThemeColorModel(R.string.ktt07SmartGray,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("7A7A7B")),
            inputColor = InputColor(UIColor("FCFCFC"),UIColor("505050"), UIColor("D7D7D7"),UIColor("C8C7CC")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("7A7A7B"), UIColor("7A7A7B")),
            calendarColor = CalendarColor(UIColor("73CED6"),UIColor("FF898D"),UIColor("505050"),UIColor("DDDDDE"),UIColor("FFFFFF"),UIColor("F5F5F5"), UIColor("505050"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("7A7A7B"), UIColor("7A7A7B"),UIColor("505050"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("73CED6"),UIColor("FF898D")),
            detailDayColor = DetailDayColor(UIColor("505050"), UIColor("FBFBFB"), UIColor("505050"), UIColor("505050"),UIColor("FFFFFF"), UIColor("7A7A7B"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("505050")),
            button = Button(UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("7A7A7B") ),
            common = CommonTheme(UIColor("7A7A7B"), UIColor("FFFFFF"), UIColor("DDDDDE"), UIColor("505050"), UIColor("D7D7D7"),UIColor("FBFBFB"), UIColor("FFFFFF"),  true, false, UIColor("7A7A7B"), UIColor("505050")),
            chart = ChartTheme(UIColor("7A7A7B"),UIColor("D4CC68"),UIColor("F5F5F5"),UIColor("F5F5F5"), UIColor("D6D6D6"), UIColor("D6D6D6"),UIColor("7A7A7B"), UIColor("CAC045"), UIColor("7A7A7B"), UIColor("FFFFFF"),UIColor("FFFFFF"), UIColor("A0A0A0"),UIColor("A0A0A0"), UIColor("000000"),UIColor("616065"), UIColor("7A7A7B"), UIColor("7A7A7B"), UIColor("FFFFFF"), UIColor("d7d7d7") ),
            tableView = TableViewTheme(UIColor("FBFBFB"), UIColor("FFFFFF")),
            tabBar = TabBarTheme(UIColor("FBFBFB"), UIColor("505050"), UIColor("C7C7CC"))
        )
        // The segment order is reversed, but slots 2 and 3 still match, as they do in every theme
        // here. FDF8FF fills calendar 5th, detailDay 5th and 7th, common 2nd, tableView 2nd and
        // chart 18th. E4DFFF fills weekday 2nd, detailDay 2nd and chart 3rd and 4th. The chart
        // list wraps after its tenth color; the line break does not change positions, so count
        // across it when editing.
        dreamyPink =  ThemeColorModel(R.string.ktt07DreamyPink,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("FFA7BE")),
            inputColor = InputColor(UIColor("FCFCFC"),UIColor("505050"), UIColor("D7D7D7"),UIColor("C8C7CC")),
            segmentControlColor = SegmentControlColor(UIColor("FFA7BE"), UIColor("FFFFFF"), UIColor("FFFFFF")),
            calendarColor = CalendarColor(UIColor("73CED6"),UIColor("FF898D"),UIColor("828282"),UIColor("FFE2EA"),UIColor("FDF8FF"),UIColor("FBEDFF"),UIColor("828282"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("828282"), UIColor("FBFBFB"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("828282"), UIColor("E4DFFF"), UIColor("73CED6"),UIColor("FF898D")),
            detailDayColor = DetailDayColor(UIColor("828282"),UIColor("E4DFFF"), UIColor("828282"), UIColor("828282"), UIColor("FDF8FF"), UIColor("FFA7BE"), UIColor("FDF8FF"),  UIColor("E6E6E6"), UIColor("828282")),
            button = Button(UIColor("FFFFFF"), UIColor("FFA7BE"), UIColor("FFA7BE") ),
            common = CommonTheme(UIColor("FFA7BE"), UIColor("FDF8FF"), UIColor("FFE2EA"), UIColor("828282"), UIColor("D7D7D7"),UIColor("FFA7BE"), UIColor("FFFFFF"),  false, false, UIColor("FFFFFF"), UIColor("FFFFFF")),
            chart = ChartTheme(UIColor("FFA7BE"),UIColor("A091D8"),UIColor("E4DFFF"),UIColor("E4DFFF"), UIColor("C2C2C2"), UIColor("C2C2C2"),UIColor("F797B0"), UIColor("A091D8"), UIColor("FFA7BE"), UIColor("FFFFFF"),
                UIColor("F1F0FF"), UIColor("A0A0A0"),UIColor("A0A0A0"), UIColor("000000"),UIColor("616065"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("FDF8FF"), UIColor("d7d7d7") ),
            tableView = TableViewTheme(UIColor("FBEDFF"), UIColor("FDF8FF")),
            tabBar = TabBarTheme(UIColor("FFA7BE"), UIColor("FFFFFF"), UIColor("FFD0DE"))
        )
        // In every theme here, detailDay 3rd equals 4th and 5th equals 7th; here those pairs are
        // 707070 and FFFCEE. FFFCEE also fills common 2nd, tableView 2nd and chart 18th, while
        // calendar 5th stays FFFFFF. The green 8DCB85 appears in weekday 2nd, detailDay 2nd and
        // chart 2nd, 8th and 9th. tableView 1st, FFF7E3, matches calendar 6th.
        morningYellow =  ThemeColorModel(R.string.ktt07MorningYellow,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("FDD57D")),
            inputColor = InputColor(UIColor("FCFCFC"),UIColor("505050"), UIColor("D7D7D7"),UIColor("C8C7CC")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("FDD57D"), UIColor("FDD57D")),
            calendarColor = CalendarColor(UIColor("67A59F"),UIColor("FF898D"),UIColor("707070"),UIColor("FDE7B5"),UIColor("FFFFFF"),UIColor("FFF7E3"), UIColor("707070"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("707070"), UIColor("FBFBFB"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("707070"), UIColor("8DCB85"), UIColor("67A59F"),UIColor("FF898D")),
            detailDayColor = DetailDayColor(UIColor("707070"), UIColor("8DCB85"), UIColor("707070"), UIColor("707070"), UIColor("FFFCEE"), UIColor("FDD57D"), UIColor("FFFCEE"), UIColor("E6E6E6"), UIColor("707070")),
        button = Button(UIColor("FFFFFF"), UIColor("FDD57D"), UIColor("FDD57D") ),
        common = CommonTheme(UIColor("FDD57D"), UIColor("FFFCEE"), UIColor("FEEFCE"), UIColor("707070"), UIColor("D7D7D7"),UIColor("FDD57D"), UIColor("FFFFFF"),  false, false, UIColor("FFFFFF"), UIColor("FFFFFF")),
        chart = ChartTheme(UIColor("FDD57D"),UIColor("8DCB85"),UIColor("ECF6DC"),UIColor("ECF6DC"), UIColor("C2C2C2"), UIColor("C2C2C2"),UIColor("FCC244"), UIColor("8DCB85"), UIColor("8DCB85"), UIColor("FFFFFF"),
            UIColor("FFFFFF"), UIColor("A0A0A0"),UIColor("A0A0A0"), UIColor("000000"),UIColor("616065"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("FFFCEE"), UIColor("d7d7d7") ),
        tableView = TableViewTheme(UIColor("FFF7E3"), UIColor("FFFCEE")),
        tabBar = TabBarTheme(UIColor("FDD57D"), UIColor("FFFFFF"), UIColor("FFE7B8"))
        )
        // Chart 1st and 2nd (6190BF, B2A38E) repeat as chart 3rd and 4th, and chart 5th and 6th
        // hold two different colors, 88A3C3 and EEF2D9. 12283D reappears in chart 11th, toolBar
        // 2nd, segment, button, detailDay 6th, tabBar 1st and common 1st and 6th. Chart 18th
        // equals common 2nd (E4E4E7) in each theme from smartPink through monotoneBlack, but
        // tableView 2nd here is FBFBFB.
        nightTime =  ThemeColorModel(R.string.ktt07NightTime,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("12283D")),
            inputColor = InputColor(UIColor("FCFCFC"),UIColor("505050"), UIColor("D7D7D7"),UIColor("C8C7CC")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("12283D"), UIColor("12283D")),
            calendarColor = CalendarColor(UIColor("73CED6"),UIColor("FF898D"),UIColor("505050"),UIColor("959FA8"),UIColor("EDEDF7"),UIColor("E4E4E7"), UIColor("FFFFFF"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("6190BF"), UIColor("73CED6"),UIColor("FF898D")),
            detailDayColor = DetailDayColor(UIColor("FFFFFF"), UIColor("6190BF"), UIColor("505050"), UIColor("505050"), UIColor("E4E4E7"), UIColor("12283D"), UIColor("E4E4E7"), UIColor("ACACAC"), UIColor("505050")),
            button = Button(UIColor("FFFFFF"), UIColor("12283D"), UIColor("12283D") ),
            common = CommonTheme(UIColor("12283D"), UIColor("E4E4E7"), UIColor("959FA8"), UIColor("595959"), UIColor("A0A0A0"),UIColor("12283D"), UIColor("FFFFFF"),  false, true, UIColor("FFFFFF"), UIColor("FFFFFF")),
            chart = ChartTheme(UIColor("6190BF"),UIColor("B2A38E"),UIColor("6190BF"),UIColor("B2A38E"), UIColor("88A3C3"), UIColor("EEF2D9"),UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("B2A38E"), UIColor("FFFFFF"),
            UIColor("12283D"), UIColor("FFFFFF"),UIColor("FFFFFF"), UIColor("000000"),UIColor("616065"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("E4E4E7"), UIColor("d7d7d7") ),
            tableView = TableViewTheme(UIColor("EDEDF7"), UIColor("FBFBFB")),
            tabBar = TabBarTheme(UIColor("12283D"), UIColor("FFFFFF"), UIColor("596977"))
        )
        // Chart 3rd and 4th repeat chart 1st and 2nd (FFD754, 9EDEFF), and chart 5th and 6th are
        // FFFFFF. Two near-white tints are kept apart. FFFFFA fills calendar 5th, detailDay 5th
        // and 7th, and chart 11th. FFFFEC fills common 2nd, tableView 2nd and chart 18th. 828282
        // serves as text in calendar, weekday, detailDay and common, and also in chart 7th, 8th,
        // 10th, 12th and 13th.
        popcorn =  ThemeColorModel(R.string.ktt07Popcorn,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("FFB845")),
            inputColor = InputColor(UIColor("FCFCFC"),UIColor("505050"), UIColor("D7D7D7"),UIColor("C8C7CC")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("FFB845"), UIColor("FFB845")),
            calendarColor = CalendarColor(UIColor("68BCBA"),UIColor("FF898D"),UIColor("828282"),UIColor("FFEACA"),UIColor("FFFFFA"),UIColor("FCFCDE"), UIColor("828282"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("828282"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("828282"), UIColor("9EDEFF"), UIColor("68BCBA"),UIColor("FF898D")),
            detailDayColor = DetailDayColor(UIColor("828282"), UIColor("9EDEFF"), UIColor("828282"), UIColor("828282"), UIColor("FFFFFA"), UIColor("FFB845"), UIColor("FFFFFA"), UIColor("E6E6E6"), UIColor("828282")),
            button = Button(UIColor("FFFFFF"), UIColor("FFB845"), UIColor("FFB845") ),
            common = CommonTheme(UIColor("FFB845"), UIColor("FFFFEC"), UIColor("FFEACA"), UIColor("828282"), UIColor("D7D7D7"),UIColor("FFB845"), UIColor("FFFFFF"),  false, false, UIColor("FFFFFF"), UIColor("FFFFFF")),
            chart = ChartTheme(UIColor("FFD754"),UIColor("9EDEFF"),UIColor("FFD754"),UIColor("9EDEFF"), UIColor("FFFFFF"), UIColor("FFFFFF"),UIColor("828282"), UIColor("828282"), UIColor("9EDEFF"), UIColor("828282"),
                UIColor("FFFFFA"), UIColor("828282"),UIColor("828282"), UIColor("000000"),UIColor("616065"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("FFFFEC"), UIColor("d7d7d7") ),
            tableView = TableViewTheme(UIColor("FCFCDE"), UIColor("FFFFEC")),
            tabBar = TabBarTheme(UIColor("FFB845"), UIColor("FFFFFF"), UIColor("FFDBA2"))
        )
        // The green 96E612 fills weekday 2nd, detailDay 2nd and chart 1st, 3rd and 9th, and the
        // accent 4DD1E1 fills chart 2nd and 4th. Two text grays split the groups. 5F737E is used
        // for weekday 1st, detailDay 1st, common 4th and chart 7th, 10th, 12th and 13th. 6E6E6E is
        // used for calendar 3rd and 7th and detailDay 3rd, 4th and 9th. tableView 1st, B8EBFC,
        // matches calendar 6th.
        seaBlue =  ThemeColorModel(R.string.ktt07SeaBlue,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("4DD1E1")),
            inputColor = InputColor(UIColor("FCFCFC"),UIColor("505050"), UIColor("D7D7D7"),UIColor("C8C7CC")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("4DD1E1"), UIColor("4DD1E1")),
            calendarColor = CalendarColor(UIColor("67B9C0"),UIColor("FF898D"),UIColor("6E6E6E"),UIColor("A9E9F1"),UIColor("E5FBFE"),UIColor("B8EBFC"), UIColor("6E6E6E"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("D7D7D7")),
            weekdayColor = WeekDayColor(UIColor("5F737E"), UIColor("96E612"), UIColor("67B9C0"),UIColor("FF898D")),
            detailDayColor = DetailDayColor(UIColor("5F737E"), UIColor("96E612"), UIColor("6E6E6E"), UIColor("6E6E6E"), UIColor("E5FBFE"), UIColor("4DD1E1"), UIColor("E5FBFE"), UIColor("D7D7D7"), UIColor("6E6E6E")),
            button = Button(UIColor("FFFFFF"), UIColor("4DD1E1"), UIColor("4DD1E1") ),
            common = CommonTheme(UIColor("4DD1E1"), UIColor("D0F1FC"), UIColor("A9E9F1"), UIColor("5F737E"), UIColor("B0C3C8"),UIColor("4DD1E1"), UIColor("FFFFFF"),  false, false, UIColor("FFFFFF"), UIColor("FFFFFF")),
            chart = ChartTheme(UIColor("96E612"),UIColor("4DD1E1"),UIColor("96E612"),UIColor("4DD1E1"), UIColor("87C5BB"), UIColor("C6F5FA"),UIColor("5F737E"), UIColor("FFFFFF"), UIColor("96E612"), UIColor("5F737E"),
                UIColor("E5FBFE"), UIColor("5F737E"),UIColor("5F737E"), UIColor("000000"),UIColor("616065"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("D0F1FC"), UIColor("d7d7d7") ),
            tableView = TableViewTheme(UIColor("B8EBFC"), UIColor("D0F1FC")),
            tabBar = TabBarTheme(UIColor("4DD1E1"), UIColor("FFFFFF"), UIColor("94E3ED"))
        )
        // 000000 fills toolBar 2nd, calendar 5th, detailDay 5th and 7th, common 6th, tabBar 1st
        // and chart 11th and 14th. Calendar 3rd and 7th, detailDay 3rd, 4th and 9th, and common
        // 4th are FFFFFF. The inputColor values are the same four used by smartPink through
        // coolBlue. 626269 is shared by common 2nd, tableView 2nd and chart 18th.
        stylishBlack =  ThemeColorModel(R.string.ktt07StylishBlack,
            toolBarColor = ToolBarColor(UIColor("F34579"), UIColor("000000")),
            inputColor = InputColor(UIColor("FCFCFC"),UIColor("505050"), UIColor("D7D7D7"),UIColor("C8C7CC")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("F34579"), UIColor("F34579")),
            calendarColor = CalendarColor(UIColor("73CED6"),UIColor("FF898D"),UIColor("FFFFFF"),UIColor("F34579"),UIColor("000000"),UIColor("2D343D"), UIColor("FFFFFF"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("F34579"), UIColor("F34579"), UIColor("505050"), UIColor("FBFBFB"), UIColor("D7D7D7")),
            weekdayColor = WeekDayColor(UIColor("505050"), UIColor("F4F4F4"), UIColor("73CED6"),UIColor("FF898D")),
            detailDayColor = DetailDayColor(UIColor("505050"), UIColor("F4F4F4"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("000000"), UIColor("F34579"), UIColor("000000"), UIColor("E6E6E6"), UIColor("FFFFFF")),
            button = Button(UIColor("FFFFFF"), UIColor("F34579"), UIColor("F34579")),
            common = CommonTheme(UIColor("F34579"), UIColor("626269"), UIColor("454545"), UIColor("FFFFFF"), UIColor("D7D7D7"),UIColor("000000"), UIColor("FFFFFF"),  false, true, UIColor("F34579"), UIColor("FFFFFF")),
            chart = ChartTheme(UIColor("F34579"),UIColor("00D2BC"),UIColor("F4F4F4"),UIColor("F4F4F4"),UIColor("ADADAD"), UIColor("ADADAD"),UIColor("F34579"), UIColor("00D2BC"), UIColor("F34579"), UIColor("FFFFFF"),
                UIColor("000000"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("000000"),UIColor("616065"), UIColor("F34579"), UIColor("F34579"), UIColor("626269"), UIColor("d7d7d7")),
            tableView = TableViewTheme(UIColor("7E7E84"), UIColor("626269")),
            tabBar = TabBarTheme(UIColor("000000"), UIColor("F34579"), UIColor("FFFFFF"))
        )
        // The lime C8F570 is typed into about twenty slots, including toolBar 1st, calendar 4th,
        // detailDay 2nd and 6th, common 1st and 10th, chart 1st, 3rd, 9th, 16th and 17th, and
        // tabBar 2nd. The navy 052A45 fills toolBar 2nd, calendar 5th, detailDay 5th and 7th,
        // common 6th and 7th, chart 7th, 8th, 10th and 11th, and tabBar 1st. 222222 is the first
        // slot of button, weekday and detailDay.
        coolBlue =  ThemeColorModel(R.string.ktt07CoolBlue,
            toolBarColor = ToolBarColor(UIColor("C8F570"), UIColor("052A45")),
            inputColor = InputColor(UIColor("FCFCFC"),UIColor("505050"), UIColor("D7D7D7"),UIColor("C8C7CC")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("C8F570"), UIColor("C8F570")),
            calendarColor = CalendarColor(UIColor("73CED6"),UIColor("FF898D"),UIColor("FFFFFF"),UIColor("C8F570"),UIColor("052A45"),UIColor("004156"), UIColor("505050"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("C8F570"), UIColor("C8F570"), UIColor("505050"), UIColor("FBFBFB"), UIColor("D7D7D7")),
            weekdayColor = WeekDayColor(UIColor("222222"), UIColor("C8F570"), UIColor("73CED6"),UIColor("FF898D")),
            detailDayColor = DetailDayColor(UIColor("222222"), UIColor("C8F570"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("052A45"), UIColor("C8F570"), UIColor("052A45"), UIColor("E6E6E6"), UIColor("FFFFFF")),
            button = Button(UIColor("222222"), UIColor("C8F570"), UIColor("C8F570")),
            common = CommonTheme(UIColor("C8F570"),UIColor("285D83"), UIColor("2C4963"), UIColor("FFFFFF"), UIColor("D7D7D7"), UIColor("052A45"), UIColor("052A45"),  false, true, UIColor("C8F570"), UIColor("FFFFFF")),
            chart = ChartTheme(UIColor("C8F570"),UIColor("FFFFFF"),UIColor("C8F570"),UIColor("FFFFFF"), UIColor("ADADAD"), UIColor("ADADAD"),UIColor("052A45"), UIColor("052A45"), UIColor("C8F570"), UIColor("052A45"),
                UIColor("052A45"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("000000"),UIColor("616065"), UIColor("C8F570"), UIColor("C8F570"), UIColor("285D83"), UIColor("d7d7d7")),
            tableView = TableViewTheme(UIColor("4F7A99"), UIColor("285D83")),
            tabBar = TabBarTheme(UIColor("052A45"), UIColor("C8F570"), UIColor("FFFFFF"))
        )
        // Unlike the other themes, inputColor runs 323232, FFFFFF, 323232, 46464C. 46464C also
        // fills calendar 8th, detailDay 8th and chart 5th, 15th and 19th. 17191A fills calendar
        // 5th, detailDay 5th and 7th, chart 11th and tableView 2nd. DetailDay 6th is FFFFFF here,
        // whereas smartPink through coolBlue put the accent there. Chart 14th is FFFFFF, while the
        // other themes have 000000 or 505050.
        monotoneBlack =  ThemeColorModel(R.string.ktt07MonotoneBlack,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("000000")),
            inputColor = InputColor(UIColor("323232"),UIColor("FFFFFF"), UIColor("323232"),UIColor("46464C")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("5A5A5B"), UIColor("5A5A5B")),
            calendarColor = CalendarColor(UIColor("0092ED"),UIColor("FB4E5A"),UIColor("FFFFFF"),UIColor("494949"),UIColor("17191A"),UIColor("232323"), UIColor("FFFFFF"), UIColor("46464C")),
            selectedColor = SelectedColor(UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("323232"), UIColor("323232")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("323233"), UIColor("0092ED"), UIColor("FB4E5A")),
            detailDayColor = DetailDayColor(UIColor("FFFFFF"),UIColor("323233"), UIColor("FFFFFF"), UIColor("FFFFFF"),UIColor("17191A"),UIColor("FFFFFF"), UIColor("17191A"), UIColor("46464C"), UIColor("FFFFFF")),
            button = Button(UIColor("FFFFFF"), UIColor("323232"), UIColor("FFFFFF")),
            common = CommonTheme(UIColor("FFFFFF"), UIColor("3C3C3C"),UIColor("3C3C3C"), UIColor("FFFFFF"), UIColor("8E8E8E"),UIColor("000000"),UIColor("000000"),  false, true, UIColor("FFFFFF"), UIColor("FFFFFF")),
            chart = ChartTheme(UIColor("969696"),UIColor("FFFFFF"),UIColor("3C3C3C"),UIColor("3C3C3C"),UIColor("46464C"), UIColor("484848"),UIColor("FFFFFF"), UIColor("8E8E8E"), UIColor("323232"), UIColor("FFFFFF"),
                UIColor("17191A"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("46464C"), UIColor("969696"), UIColor("FFFFFF"), UIColor("3C3C3C"), UIColor("46464C")),
            tableView = TableViewTheme(UIColor("000000"), UIColor("17191A")),
            tabBar = TabBarTheme(UIColor("000000"), UIColor("FFFFFF"), UIColor("8E8E93"))
        )

        // From here to the end, as in healthyPink, detailDay 6th is 505050 rather than the accent.
        // D1E191 fills toolBar 2nd, button 2nd and 3rd, common 1st and 6th, chart 1st, 7th and
        // 9th, and tabBar 1st. 9AA987 fills segment 2nd and 3rd, weekday and detailDay 2nd, chart
        // 2nd, 8th, 15th and 17th, and tabBar 2nd. Common ends FFFFFF then 767676.
        matchaGreen =  ThemeColorModel(R.string.ktt07MatchaGreen,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("D1E191")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("767676"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("9AA987"), UIColor("9AA987")),
            calendarColor = CalendarColor(UIColor("73CED6"),UIColor("FF6C6C"),UIColor("767676"),UIColor("E1E6DB"), UIColor("FFFFFF"),UIColor("F5FAF4"), UIColor("767676"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("767676"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("9AA987"), UIColor("73CED6"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("FFFFFF"), UIColor("9AA987"), UIColor("767676"), UIColor("767676"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("767676")),
            button = Button(UIColor("FFFFFF"), UIColor("D1E191"), UIColor("D1E191") ),
            common = CommonTheme(UIColor("D1E191"), UIColor("FFFFFF"), UIColor("F5FAF4"), UIColor("767676"), UIColor("8E8E8E"),UIColor("D1E191"), UIColor("FFFFFF"), false, true, UIColor("FFFFFF"), UIColor("767676")),
            chart = ChartTheme(UIColor("D1E191"), UIColor("9AA987"),UIColor("F1F6DE"),UIColor("F1F6DE"),UIColor("C2C2C2"), UIColor("C2C2C2"),UIColor("D1E191"), UIColor("9AA987"), UIColor("D1E191"), UIColor("767676"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("767676"), UIColor("767676"),UIColor("9AA987"), UIColor("FFFFFF"), UIColor("9AA987"), UIColor("FFFFFF"), UIColor("D7D7D7")),
            tableView = TableViewTheme(UIColor("F5FAF4"), UIColor("FFFFFF")),
            tabBar = TabBarTheme(UIColor("D1E191"), UIColor("9AA987"),UIColor("FFFFFF"))
        )
        // FFCCCE fills toolBar 2nd, button 2nd, common 6th, chart 1st, 7th and 9th, and tabBar
        // 1st. F38CA5 fills segment, selected 1st and 2nd, weekday and detailDay 2nd, button 3rd,
        // common 1st, 10th and 11th, chart 2nd, 8th and 17th, and tabBar 2nd. FFD1D2 closes the
        // chart in both slot 15 and slot 19. The day pair is 00A7FF and A53737.
        purePink =  ThemeColorModel(R.string.ktt07PurePink,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("FFCCCE")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("767676"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("F38CA5"), UIColor("F38CA5")),
            calendarColor = CalendarColor(UIColor("00A7FF"),UIColor("A53737"),UIColor("767676"),UIColor("FAE9E9"), UIColor("FFFFFF"),UIColor("FFF8F8"), UIColor("767676"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("F38CA5"), UIColor("F38CA5"), UIColor("767676"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("F38CA5"), UIColor("00A7FF"),UIColor("A53737")),
            detailDayColor = DetailDayColor(UIColor("FFFFFF"), UIColor("F38CA5"), UIColor("767676"), UIColor("767676"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("767676")),
            button = Button(UIColor("FFFFFF"), UIColor("FFCCCE"), UIColor("F38CA5")),
            common = CommonTheme(UIColor("F38CA5"), UIColor("FFFFFF"), UIColor("FFF8F8"), UIColor("767676"), UIColor("D7D7D7"),UIColor("FFCCCE"), UIColor("FFFFFF"), false, false, UIColor("F38CA5"), UIColor("F38CA5")),
            chart = ChartTheme(UIColor("FFCCCE"), UIColor("F38CA5"),UIColor("FFECED"),UIColor("FFECED"),UIColor("C2C2C2"), UIColor("C2C2C2"), UIColor("FFCCCE"),UIColor("F38CA5"), UIColor("FFCCCE"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("A0A0A0"), UIColor("505050"), UIColor("FFD1D2"), UIColor("FFFFFF"), UIColor("F38CA5"), UIColor("F1F1F1"), UIColor("FFD1D2")),
            tableView = TableViewTheme(UIColor("FFF8F8"), UIColor("FFFFFF")),
            tabBar = TabBarTheme(UIColor("FFCCCE"), UIColor("F38CA5"), UIColor("FFFFFF"))
        )
        // Button 1st is 767676 where most themes use FFFFFF, and selectedColor runs FFFFFF,
        // 767676, 767676. ACECBE fills toolBar 2nd, button 2nd and 3rd, common 1st and 6th, chart
        // 1st, 7th and 9th, and tabBar 1st. 64B4BE fills segment, weekday and detailDay 2nd, chart
        // 2nd, 8th and 17th, and tabBar 2nd. The day pair is 9FDFFF and FF6C6C.
        freshMint =  ThemeColorModel(R.string.ktt07FreshMint,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("ACECBE")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("767676"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("64B4BE"), UIColor("64B4BE")),
            calendarColor = CalendarColor(UIColor("9FDFFF"),UIColor("FF6C6C"),UIColor("767676"),UIColor("D0E8EB"), UIColor("FFFFFF"),UIColor("FAFBF0"), UIColor("767676"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FFFFFF"), UIColor("767676"), UIColor("767676"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("64B4BE"), UIColor("9FDFFF"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("FFFFFF"), UIColor("64B4BE"), UIColor("767676"), UIColor("767676"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("767676")),
            button = Button(UIColor("767676"), UIColor("ACECBE"), UIColor("ACECBE")),
            common = CommonTheme(UIColor("ACECBE"), UIColor("FFFFFF"),UIColor("FAFBF0"), UIColor("767676"), UIColor("D7D7D7"),UIColor("ACECBE"), UIColor("FFFFFF"), true, true, UIColor("FFFFFF"), UIColor("FFFFFF")),
            chart = ChartTheme(UIColor("ACECBE"), UIColor("64B4BE"),UIColor("E6F9EB"),UIColor("E6F9EB"),UIColor("C2C2C2"), UIColor("C2C2C2"), UIColor("ACECBE"),UIColor("64B4BE"), UIColor("ACECBE"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("A0A0A0"), UIColor("505050"), UIColor("9AD4AB"), UIColor("FFFFFF"), UIColor("64B4BE"), UIColor("F1F1F1"), UIColor("D7D7D7")),
            tableView = TableViewTheme(UIColor("FAFBF0"), UIColor("FFFFFF")),
            tabBar = TabBarTheme(UIColor("ACECBE"), UIColor("64B4BE"), UIColor("FFFFFF"))
        )
        // selectedColor starts 74715F, then FFFFFF. Common 10th and 11th and tabBar 3rd are the
        // text color 74715F, and tabBar 2nd is FFFFFF. DAD3B9 fills segment, weekday and detailDay
        // 2nd, and chart 2nd and 8th. C4BDA6 fills chart 15th and 17th. Chart 3rd and 4th are both
        // DDF3EC.
        forestGreen =  ThemeColorModel(R.string.ktt07ForestGreen,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("AAE2D0")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("74715F"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("DAD3B9"), UIColor("DAD3B9")),
            calendarColor = CalendarColor(UIColor("00A7FF"),UIColor("FF6C6C"),UIColor("74715F"),UIColor("DBF6E8"), UIColor("FFFFFF"),UIColor("FCFBF4"), UIColor("74715F"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("74715F"), UIColor("FFFFFF"), UIColor("74715F"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("DAD3B9"), UIColor("00A7FF"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("FFFFFF"), UIColor("DAD3B9"), UIColor("74715F"), UIColor("74715F"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("74715F")),
            button = Button(UIColor("FFFFFF"), UIColor("AAE2D0"), UIColor("AAE2D0")),
            common = CommonTheme(UIColor("AAE2D0"), UIColor("FFFFFF"),UIColor("FCFBF4"), UIColor("74715F"), UIColor("D7D7D7"),UIColor("AAE2D0"), UIColor("FFFFFF"), false, false, UIColor("74715F"), UIColor("74715F")),
            chart = ChartTheme(UIColor("AAE2D0"), UIColor("DAD3B9"),UIColor("DDF3EC"),UIColor("DDF3EC"),UIColor("C2C2C2"), UIColor("C2C2C2"), UIColor("AAE2D0"),UIColor("DAD3B9"), UIColor("AAE2D0"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("A0A0A0"), UIColor("505050"), UIColor("C4BDA6"), UIColor("FFFFFF"), UIColor("C4BDA6"), UIColor("F1F1F1"), UIColor("D7D7D7")),
            tableView = TableViewTheme(UIColor("FCFBF4"), UIColor("FFFFFF")),
            tabBar = TabBarTheme(UIColor("AAE2D0"), UIColor("FFFFFF"), UIColor("74715F"))
        )
        // The tool bar is EBEBDE behind 767676, and button runs 767676, EBEBDE, DAD3B9. Common 1st
        // is DAD3B9 and common 6th is EBEBDE. The chart and tabBar 2nd use D0C49E, which appears
        // in no other group here. Chart 10th and common 10th and 11th take the text color 767676.
        mochaAndMilk =  ThemeColorModel(R.string.ktt07MochaAndMilk,
            toolBarColor = ToolBarColor(UIColor("767676"), UIColor("EBEBDE")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("767676"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("DAD3B9"), UIColor("DAD3B9")),
            calendarColor = CalendarColor(UIColor("00A7FF"),UIColor("FF6C6C"),UIColor("767676"),UIColor("EDE9DB"), UIColor("FFFFFF"),UIColor("FCFBF4"), UIColor("767676"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("767676"), UIColor("767676"), UIColor("767676"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("DAD3B9"), UIColor("00A7FF"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("FFFFFF"), UIColor("DAD3B9"), UIColor("767676"), UIColor("767676"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("767676")),
            button = Button(UIColor("767676"), UIColor("EBEBDE"), UIColor("DAD3B9")),
            tableView = TableViewTheme(UIColor("FCFBF4"), UIColor("FFFFFF")),
            common = CommonTheme(UIColor("DAD3B9"), UIColor("FFFFFF"),UIColor("EDE9DB"), UIColor("767676"), UIColor("D7D7D7"),UIColor("EBEBDE"), UIColor("FFFFFF"), true, false, UIColor("767676"), UIColor("767676")),
            chart = ChartTheme(UIColor("D0C49E"), UIColor("767676"),UIColor("F9F9F5"),UIColor("F9F9F5"),UIColor("C2C2C2"), UIColor("C2C2C2"), UIColor("D0C49E"),UIColor("767676"), UIColor("D0C49E"), UIColor("767676"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("A0A0A0"), UIColor("505050"), UIColor("D3D3C7"), UIColor("FFFFFF"), UIColor("D0C49E"), UIColor("F1F1F1"), UIColor("D7D7D7")),
            tabBar = TabBarTheme(UIColor("EBEBDE"), UIColor("D0C49E"), UIColor("767676"))
        )

        // In this theme and in naturalPink, softlyPink, blueWind, softlyOrange and snowWinter,
        // chart 7th, 8th, 16th and 17th repeat chart 1st and 2nd, and chart 9th repeats chart 1st.
        // Here those are 48DCD2 and DED9FF. The tab bar runs FFFFFF, A0A0F5, 48DCD2, and A0A0F5
        // appears in no other slot of this theme. F4F2FF fills weekday and detailDay 2nd,
        // tableView 1st and common 3rd.
        sleepyPurple =  ThemeColorModel(R.string.ktt07SleepyPurple,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("48DCD2")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("767676"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("48DCD2"), UIColor("48DCD2")),
            calendarColor = CalendarColor(UIColor("00A7FF"),UIColor("FF6C6C"),UIColor("767676"), UIColor("D6D6FA"), UIColor("FFFFFF"),UIColor("F8F8F8"), UIColor("767676"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("48DCD2"), UIColor("FFFFFF"), UIColor("767676"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("5F5F5F"), UIColor("F4F2FF"), UIColor("00A7FF"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("5F5F5F"), UIColor("F4F2FF"), UIColor("767676"), UIColor("767676"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("767676")),
            button = Button(UIColor("FFFFFF"), UIColor("FFCCCE"), UIColor("48DCD2")),
            tableView = TableViewTheme(UIColor("F4F2FF"), UIColor("FFFFFF")),
            common = CommonTheme(UIColor("48DCD2"), UIColor("FFFFFF"),UIColor("F4F2FF"), UIColor("767676"), UIColor("D7D7D7"),UIColor("FFFFFF"), UIColor("FFFFFF"), true, false, UIColor("48DCD2"), UIColor("48DCD2")),
            chart = ChartTheme(UIColor("48DCD2"), UIColor("DED9FF"),UIColor("F5F5F5"),UIColor("F5F5F5"),UIColor("C2C2C2"), UIColor("C2C2C2"), UIColor("48DCD2"),UIColor("DED9FF"), UIColor("48DCD2"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("A0A0A0"), UIColor("505050"), UIColor("D6D6D6"), UIColor("48DCD2"), UIColor("DED9FF"), UIColor("F1F1F1"), UIColor("D7D7D7")),
            tabBar = TabBarTheme(UIColor("FFFFFF"), UIColor("A0A0F5"), UIColor("48DCD2"))
        )
        // FF4B77 fills toolBar 2nd, segment, selected 1st, button 2nd and 3rd, common 1st, 10th
        // and 11th, and chart 1st, 7th, 9th and 16th. D193D9 fills chart 2nd, 8th and 17th. FFEAEF
        // fills weekday and detailDay 2nd and common 3rd. tableView 1st is FAFAFA, while calendar
        // 6th is F8F8F8. selectedColor 2nd and 3rd are 767676.
        naturalPink =  ThemeColorModel(R.string.ktt07NaturalPink,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("FF4B77")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("5F5F5F"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("FF4B77"), UIColor("FF4B77")),
            calendarColor = CalendarColor(UIColor("00A7FF"),UIColor("FF6C6C"),UIColor("5F5F5F"), UIColor("FFB3C5"), UIColor("FFFFFF"),UIColor("F8F8F8"), UIColor("5F5F5F"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FF4B77"), UIColor("767676"), UIColor("767676"),UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("5F5F5F"), UIColor("FFEAEF"), UIColor("00A7FF"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("5F5F5F"), UIColor("FFEAEF"), UIColor("5F5F5F"), UIColor("5F5F5F"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("5F5F5F")),
            button = Button(UIColor("FFFFFF"), UIColor("FF4B77"), UIColor("FF4B77")),
            tableView = TableViewTheme(UIColor("FAFAFA"), UIColor("FFFFFF")),
            common = CommonTheme(UIColor("FF4B77"), UIColor("FFFFFF"),UIColor("FFEAEF"), UIColor("5F5F5F"), UIColor("D7D7D7"),UIColor("FFFFFF"), UIColor("FFFFFF"), true, false, UIColor("FF4B77"), UIColor("FF4B77")),
            chart = ChartTheme(UIColor("FF4B77"), UIColor("D193D9"),UIColor("F5F5F5"),UIColor("F5F5F5"),UIColor("C2C2C2"), UIColor("C2C2C2"), UIColor("FF4B77"),UIColor("D193D9"), UIColor("FF4B77"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("A0A0A0"), UIColor("505050"), UIColor("D6D6D6"), UIColor("FF4B77"), UIColor("D193D9"), UIColor("F1F1F1"), UIColor("D7D7D7")),
            tabBar = TabBarTheme(UIColor("FFFFFF"), UIColor("B3385C"), UIColor("FF4B77"))
        )
        // FF98BE fills the accent slots, including common 10th and 11th and chart 1st, 7th, 9th
        // and 16th. AC8ACD fills chart 2nd, 8th and 17th and tabBar 2nd. FFF6FC fills weekday and
        // detailDay 2nd, tableView 1st and common 3rd. Calendar 4th is FFC1D8.
        softlyPink =  ThemeColorModel(R.string.ktt07SoftlyPink,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("FF98BE")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("5F5F5F"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("FF98BE"), UIColor("FF98BE")),
            calendarColor = CalendarColor(UIColor("00A7FF"),UIColor("FF6C6C"),UIColor("5F5F5F"),UIColor("FFC1D8"), UIColor("FFFFFF"),UIColor("F8F8F8"), UIColor("5F5F5F"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FF98BE"), UIColor("FFFFFF"), UIColor("5F5F5F"),UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("5F5F5F"), UIColor("FFF6FC"), UIColor("00A7FF"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("74715F"), UIColor("FFF6FC"), UIColor("5F5F5F"), UIColor("5F5F5F"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("5F5F5F")),
            button = Button(UIColor("FFFFFF"), UIColor("FF98BE"), UIColor("FF98BE")),
            tableView = TableViewTheme(UIColor("FFF6FC"), UIColor("FFFFFF")),
            common = CommonTheme(UIColor("FF98BE"), UIColor("FFFFFF"),UIColor("FFF6FC"), UIColor("5F5F5F"), UIColor("D7D7D7"),UIColor("FFFFFF"), UIColor("FFFFFF"), true, false, UIColor("FF98BE"), UIColor("FF98BE")),
            chart = ChartTheme(UIColor("FF98BE"), UIColor("AC8ACD"),UIColor("F5F5F5"),UIColor("F5F5F5"),UIColor("C2C2C2"), UIColor("C2C2C2"), UIColor("FF98BE"),UIColor("AC8ACD"), UIColor("FF98BE"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("A0A0A0"), UIColor("505050"), UIColor("D6D6D6"), UIColor("FF98BE"), UIColor("AC8ACD"), UIColor("F1F1F1"), UIColor("D7D7D7")),
            tabBar = TabBarTheme(UIColor("FFFFFF"), UIColor("AC8ACD"), UIColor("FF98BE"))
        )

        // The tool bar is D7D7D7 behind 767676. 15B5C6 fills segment, weekday and detailDay 2nd,
        // button 2nd and 3rd, common 1st, and chart 2nd, 8th and 17th. 767676 fills chart 1st,
        // 7th, 9th and 16th and common 10th and 11th. F8F8F8 fills calendar 6th, tableView 1st,
        // common 3rd and 6th, and tabBar 1st. The day pair is 005CE8 and FF6C6C.
        blueWind =  ThemeColorModel(R.string.ktt07BlueWind,
            toolBarColor = ToolBarColor(UIColor("767676"), UIColor("D7D7D7")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("767676"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("15B5C6"), UIColor("15B5C6")),
            calendarColor = CalendarColor(UIColor("005CE8"),UIColor("FF6C6C"),UIColor("767676"),UIColor("BBE4EB"), UIColor("FFFFFF"),UIColor("F8F8F8"), UIColor("767676"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("767676"), UIColor("FFFFFF"), UIColor("767676"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("15B5C6"), UIColor("005CE8"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("FFFFFF"), UIColor("15B5C6"), UIColor("767676"), UIColor("767676"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("767676")),
            button = Button(UIColor("FFFFFF"), UIColor("15B5C6"), UIColor("15B5C6")),
            tableView = TableViewTheme(UIColor("F8F8F8"), UIColor("FFFFFF")),
            common = CommonTheme(UIColor("15B5C6"), UIColor("FFFFFF"),UIColor("F8F8F8"), UIColor("767676"), UIColor("D7D7D7"),UIColor("F8F8F8"), UIColor("FFFFFF"), true, false, UIColor("767676"), UIColor("767676")),
            chart = ChartTheme(UIColor("767676"), UIColor("15B5C6"),UIColor("F5F5F5"),UIColor("F5F5F5"),UIColor("C2C2C2"), UIColor("C2C2C2"), UIColor("767676"),UIColor("15B5C6"), UIColor("767676"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("A0A0A0"), UIColor("505050"), UIColor("D6D6D6"), UIColor("767676"), UIColor("15B5C6"), UIColor("F1F1F1"), UIColor("D7D7D7")),
            tabBar = TabBarTheme(UIColor("F8F8F8"), UIColor("14B5C6"), UIColor("767676"))
        )
        // FFB347 fills toolBar 2nd, segment, selected 1st, button, common 1st, 10th and 11th,
        // chart 1st, 7th, 9th and 16th, and tabBar 3rd. FFDA3E fills chart 2nd, 8th and 17th and
        // tabBar 2nd. FFF4E4 fills weekday and detailDay 2nd, tableView 1st and common 3rd.
        // Calendar 4th is FFC97E. Common 6th and tabBar 1st are FFFFFF.
        softlyOrange =  ThemeColorModel(R.string.ktt07SoftlyOrange,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("FFB347")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("5F5F5F"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("FFB347"), UIColor("FFB347")),
            calendarColor = CalendarColor(UIColor("00A7FF"),UIColor("FF6C6C"),UIColor("5F5F5F"),UIColor("FFC97E"), UIColor("FFFFFF"),UIColor("F8F8F8"), UIColor("5F5F5F"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FFB347"), UIColor("FFFFFF"), UIColor("74715F"), UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("5F5F5F"), UIColor("FFF4E4"), UIColor("00A7FF"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("5F5F5F"), UIColor("FFF4E4"), UIColor("5F5F5F"), UIColor("5F5F5F"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("5F5F5F")),
            button = Button(UIColor("FFFFFF"), UIColor("FFB347"), UIColor("FFB347")),
            tableView = TableViewTheme(UIColor("FFF4E4"), UIColor("FFFFFF")),
            common = CommonTheme(UIColor("FFB347"), UIColor("FFFFFF"),UIColor("FFF4E4"), UIColor("5F5F5F"), UIColor("D7D7D7"),UIColor("FFFFFF"), UIColor("FFFFFF"), true, false, UIColor("FFB347"), UIColor("FFB347")),
            chart = ChartTheme(UIColor("FFB347"), UIColor("FFDA3E"),UIColor("F5F5F5"),UIColor("F5F5F5"),UIColor("C2C2C2"), UIColor("C2C2C2"), UIColor("FFB347"),UIColor("FFDA3E"), UIColor("FFB347"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("A0A0A0"), UIColor("505050"), UIColor("D6D6D6"), UIColor("FFB347"), UIColor("FFDA3E"), UIColor("F1F1F1"), UIColor("D7D7D7")),
            tabBar = TabBarTheme(UIColor("FFFFFF"), UIColor("FFDA3E"), UIColor("FFB347"))
        )
        // B28764 fills toolBar 2nd, button 2nd and 3rd, common 1st and 6th, chart 1st, 7th and
        // 9th, and tabBar 1st. D6B49B fills segment and weekday and detailDay 2nd. CAB69D fills
        // chart 2nd, 8th and 17th. D1B9A7 is chart 15th, and chart 3rd and 4th are FDFCFC. F5F0ED
        // fills tableView 1st and common 3rd, while calendar 6th is FCFAF9.
        mochaBrown =  ThemeColorModel(R.string.ktt07MochaBrown,
            toolBarColor = ToolBarColor(UIColor("FFFFFF"), UIColor("B28764")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("767676"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("D6B49B"), UIColor("D6B49B")),
            calendarColor = CalendarColor(UIColor("00A7FF"),UIColor("FF6C6C"),UIColor("767676"),UIColor("E4D7CF"), UIColor("FFFFFF"),UIColor("FCFAF9"), UIColor("767676"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("767676"),UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("D6B49B"), UIColor("00A7FF"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("FFFFFF"), UIColor("D6B49B"), UIColor("767676"), UIColor("767676"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("767676")),
            button = Button(UIColor("FFFFFF"), UIColor("B28764"), UIColor("B28764")),
            tableView = TableViewTheme(UIColor("F5F0ED"), UIColor("FFFFFF")),
            common = CommonTheme(UIColor("B28764"), UIColor("FFFFFF"),UIColor("F5F0ED"), UIColor("767676"), UIColor("D7D7D7"),UIColor("B28764"), UIColor("FFFFFF"), false, false, UIColor("FFFFFF"), UIColor("FFFFFF")),
            chart = ChartTheme(UIColor("B28764"), UIColor("CAB69D"),UIColor("FDFCFC"),UIColor("FDFCFC"),UIColor("C2C2C2"), UIColor("C2C2C2"), UIColor("B28764"),UIColor("CAB69D"), UIColor("B28764"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("A0A0A0"), UIColor("505050"), UIColor("D1B9A7"), UIColor("FFFFFF"), UIColor("CAB69D"), UIColor("F1F1F1"), UIColor("D7D7D7")),
            tabBar = TabBarTheme(UIColor("B28764"), UIColor("515151"), UIColor("FFFFFF"))
        )

        // Built from several grays. E5E5E5 fills toolBar 2nd, common 1st and 6th, and tabBar 1st.
        // BFBFBF fills segment, weekday and detailDay 2nd, and button 3rd. 929194 fills selected
        // 1st, button 2nd, common 10th and 11th, chart 1st, 7th, 9th and 16th, and tabBar 3rd.
        // 606060 fills chart 2nd, 8th and 17th and tabBar 2nd. Chart 15th is E6E6E6, where the
        // other themes of the chart-repeat pattern use D6D6D6.
        snowWinter =  ThemeColorModel(R.string.ktt07SnowWinter,
            toolBarColor = ToolBarColor(UIColor("767676"), UIColor("E5E5E5")),
            inputColor = InputColor(UIColor("FBFBFB"),UIColor("767676"), UIColor("D7D7D7"),UIColor("D7D7D7")),
            segmentControlColor = SegmentControlColor(UIColor("FFFFFF"), UIColor("BFBFBF"), UIColor("BFBFBF")),
            calendarColor = CalendarColor(UIColor("00A7FF"),UIColor("FF6C6C"),UIColor("767676"),UIColor("CBCBCB"), UIColor("FFFFFF"),UIColor("FAFBFB"), UIColor("767676"), UIColor("E6E6E6")),
            selectedColor = SelectedColor(UIColor("929194"), UIColor("FFFFFF"), UIColor("767676"),UIColor("FFFFFF"), UIColor("A0A0A0")),
            weekdayColor = WeekDayColor(UIColor("FFFFFF"), UIColor("BFBFBF"), UIColor("00A7FF"),UIColor("FF6C6C")),
            detailDayColor = DetailDayColor(UIColor("FFFFFF"), UIColor("BFBFBF"), UIColor("767676"), UIColor("767676"), UIColor("FFFFFF"), UIColor("505050"), UIColor("FFFFFF"), UIColor("E6E6E6"), UIColor("767676")),
            button = Button(UIColor("FFFFFF"), UIColor("929194"), UIColor("BFBFBF")),
            tableView = TableViewTheme(UIColor("F8F8F8"), UIColor("FFFFFF")),
            common = CommonTheme(UIColor("E5E5E5"), UIColor("FFFFFF"),UIColor("F8F8F8"), UIColor("767676"), UIColor("D7D7D7"),UIColor("E5E5E5"), UIColor("767676"), true, false, UIColor("929194"), UIColor("929194")),
            chart = ChartTheme(UIColor("929194"), UIColor("606060"),UIColor("FDFDFD"),UIColor("FDFDFD"),UIColor("C2C2C2"), UIColor("C2C2C2"), UIColor("929194"),UIColor("606060"), UIColor("929194"), UIColor("FFFFFF"), UIColor("FFFFFF"), UIColor("A0A0A0"), UIColor("A0A0A0"), UIColor("505050"), UIColor("E6E6E6"), UIColor("929194"), UIColor("606060"), UIColor("F1F1F1"), UIColor("D7D7D7")),
            tabBar = TabBarTheme(UIColor("E5E5E5"), UIColor("606060"), UIColor("929194"))
        )
    }

}
