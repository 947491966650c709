/*
 * Tells Dagger to supply DefaultUserRepository for UserRepository and PrefsUserStorage for
 * UserStorage wherever those interfaces are injected.
 */
package com.norbelix.data.user;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class UserDataModule {
    @Binds
    abstract UserRepository bindUserRepository(DefaultUserRepository repository);

    @Binds
    abstract UserStorage bindUserStorage(PrefsUserStorage storage);
}
