/*
 * Keeps one list of colour names and derives the reverse lookup from it, so the two never
 * disagree.
 */
package app.common.calendar.schedule.project

/** The names of the project colours, indexed by colour level (1-18; 0 is no colour), and the level of each name. */
object MonthGroup {
    val colorNames = listOf(
        "无", "珊瑚红", "橘橙", "明黄", "草绿", "薄荷绿", "青碧", "天蓝", "海蓝", "靛青",
        "紫罗兰", "丁香紫", "玫红", "樱粉", "棕褐", "沙黄", "石板灰", "墨绿", "深灰"
    )

    /**
     * For example, "明黄" maps to 3.
     */
    val colorMap: Map<String, Int> = colorNames.withIndex().associate { it.value to it.index }

    fun names() = colorNames
}
