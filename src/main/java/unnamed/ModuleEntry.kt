/*
 * Holds a path, module name and code; toString relabels them.
 */
package unnamed

data class ModuleEntry(val path: String, val moduleName: String, val code: String) {
    override fun toString(): String =
        "EntradaModulo(caminho=$path, nomeModulo=$moduleName, codigo=$code)"
}
