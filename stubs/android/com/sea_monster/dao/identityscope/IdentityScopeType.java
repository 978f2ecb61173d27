/* Stand-in for the chat SDK's identity scope types (see AbstractDao). */
package com.sea_monster.dao.identityscope;

public enum IdentityScopeType {
    Session
}
