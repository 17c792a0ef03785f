package unnamed

import android.app.Activity

class ActivityFlowLambda(
    val viewModel: WindowLayoutController,
    val activity: Activity
) {

    suspend fun collectFlow() {

        val source = viewModel.windowInfoSource as CompatWrapper

        var windowFlow: DataFlow = FlowOperator(
            15,
            BlockWrapper(
                RepositoryLoadBlock(
                    source,
                    activity,
                    null
                )
            ),
            viewModel
        )

        // Envolve o fluxo num DistinctDataFlow, salvo se já for um StateDataFlow
        // ou um DistinctDataFlow com o seletor e a equivalência padrão
        if (windowFlow !is StateDataFlow) {
            // The checks use identity (!==), so only the exact default selector and equivalence
            // instances avoid a fresh DistinctDataFlow wrapper.
            if (windowFlow !is DistinctDataFlow ||
                windowFlow.keySelector !== FlowDefaults.KEY_SELECTOR ||
                windowFlow.equivalence !== FlowDefaults.EQUIVALENCE
            ) {
                windowFlow = DistinctDataFlow(windowFlow)
            }
        }

        windowFlow.collect(WindowLayoutCollector(1, viewModel))
    }
}
