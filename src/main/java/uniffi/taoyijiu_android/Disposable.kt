package uniffi.taoyijiu_android

/**
 * Disposable interface and a companion `destroy(vararg args)` function that
 * destroys every disposable argument or disposable element of a collection.
 */
interface Disposable {
    fun destroy()
    companion object {
      fun destroy(vararg args: Any?) {
          for (arg in args) {
              // A Disposable that is also a collection is destroyed once as a whole. Nulls and
              // other types match no branch and are skipped. Nested collections are not descended
              // into.
              when (arg) {
                  is Disposable -> arg.destroy()
                  is ArrayList<*> -> arg.forEach {
                      if (it is Disposable) {
                          it.destroy()
                      }
                  }
                  is Map<*, *> -> arg.values.forEach {
                      // Only map values are destroyed; keys are left alone.
                      if (it is Disposable) {
                          it.destroy()
                      }
                  }
                  is Iterable<*> -> arg.forEach {
                      if (it is Disposable) {
                          it.destroy()
                      }
                  }
              }
          }
      }
    }
}
