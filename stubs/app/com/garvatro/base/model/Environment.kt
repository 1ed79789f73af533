// Stand-in for the com.garvatro card SDK, which no registry here serves: the environment a
// payment form is set up for.
package com.garvatro.base.model

enum class Environment {
    PRODUCTION
}
