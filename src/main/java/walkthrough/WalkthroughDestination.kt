/*
 * Lists the destinations the walkthrough screens hand to the shared view model.
 */
package walkthrough

enum class WalkthroughDestination {
  SIGNIN,
  MAIN,
  PP,
  TOS,
  SIGNUP,
  EMAIL_SEND_COMPLETE,
}
