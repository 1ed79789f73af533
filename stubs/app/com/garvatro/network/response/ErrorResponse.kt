// Stand-in for the com.garvatro card SDK, which no registry here serves: the body of a server error.
package com.garvatro.network.response

class ErrorResponse
