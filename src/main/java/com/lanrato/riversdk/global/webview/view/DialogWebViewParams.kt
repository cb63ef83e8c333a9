/*
 * Holds four visibility flags, all true by default, and two zoom sizes, one per orientation, that
 * default to 0f; Builder offers chained setters over a single instance.
 */
package com.lanrato.riversdk.global.webview.view

data class DialogWebViewParams(
    var showToolBar: Boolean = true,
    var showLogo: Boolean = true,
    var showBackIcon: Boolean = true,
    var showCloseIcon: Boolean = true,
    var zoomSizeForLandscape: Float = 0f,
    var zoomSizeForPortrait: Float = 0f
) {
    /**
     * Builder wraps one params instance created up front; each setter changes it and returns the
     * builder for chaining.
     */
    class Builder {
        private val params: DialogWebViewParams = DialogWebViewParams()
        fun setShowToolBar(showToolBar: Boolean): Builder {
            params.showToolBar = showToolBar
            return this
        }

        fun setShowLogo(showLogo: Boolean): Builder {
            params.showLogo = showLogo
            return this
        }

        fun setShowBackIcon(showBackIcon: Boolean): Builder {
            params.showBackIcon = showBackIcon
            return this
        }

        fun setShowCloseIcon(showCloseIcon: Boolean): Builder {
            params.showCloseIcon = showCloseIcon
            return this
        }

        fun setZoomSizeForLandscape(zoomSizeForLandscape: Float): Builder {
            params.zoomSizeForLandscape = zoomSizeForLandscape
            return this
        }

        fun setZoomSizeForPortrait(zoomSizeForPortrait: Float): Builder {
            params.zoomSizeForPortrait = zoomSizeForPortrait
            return this
        }

        /**
         * Returns that same instance, not a copy, so setter calls made after build also change the
         * built result, and repeated build calls return one object.
         */
        fun build(): DialogWebViewParams {
            return params
        }
    }
}
