package unnamed

/**
 * A reward just paid, for the screen it came from to animate: from 1 home, 2 task, 3 check-in,
 * 4 elsewhere; the red packet and gold paid, and the piggy bank prize that came with it.
 */
data class ProfitInfo(
    val from: Int,
    val hongbao: Double?,
    val gold: Double?,
    val mammon: Int?,
    val has_mammon: Int?
)
