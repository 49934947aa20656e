/*
 * Plain Exception subclass whose only content is a nullable message.
 */
package com.telnelor.fr.util.applink.exception

class AppLinkParseException(override val message: String?) : Exception(message)
