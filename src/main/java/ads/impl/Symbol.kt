package ads.impl

/**
 * A unique marker value that prints as its name (kotlinx.coroutines keeps its own Symbol internal).
 */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
