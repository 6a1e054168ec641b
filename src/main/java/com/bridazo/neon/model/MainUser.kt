/*
 * Defines a Room entity for the "main_user" table. Each new instance gets a random UUID string as
 * its primary key, stored in the "_id" column. The image and color fields start as empty strings.
 * Being Serializable, an instance can be passed whole wherever Java serialization is accepted.
 */
package com.bridazo.neon.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.UUID

@Entity(tableName = "main_user")
class MainUser : Serializable {
    @PrimaryKey @ColumnInfo(name = "_id") var id: String = UUID.randomUUID().toString()
    var image = ""
    var color = ""
}
