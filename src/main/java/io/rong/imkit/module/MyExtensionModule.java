/*
 * Builds the plus-panel plugin list for each conversation type, starting from the default set with
 * its file and image plugins replaced by the module's own image plugin. Chat rooms only gain the
 * contact-service plugin, customer-service conversations gain nothing more, and every other type
 * gains the order plugin and the contact-service plugin. The reward and upgrade plugins are added
 * only when the signed-in user's record exists and its appraise type is not 1. The plugin objects
 * are fields, so every call hands out the same instances and any state they hold carries over
 * between conversations.
 */
package io.rong.imkit.module;

import com.galbedex.base.UserDataManager;
import com.galbedex.sm.db.entity.UserSystem;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.module.plugin.CustomServicePlugin;
import io.rong.imkit.module.plugin.ImagePlugin;
import io.rong.imkit.module.plugin.RewardPlugin;
import io.rong.imkit.module.plugin.UpdateServicePlugin;
import io.rong.imkit.module.plugin.VideoPlugin;
import io.rong.imkit.module.plugin.WrapUpOrderPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {
    private RewardPlugin myPlugin = new RewardPlugin();
    private WrapUpOrderPlugin mWrapUpOrderPlugin = new WrapUpOrderPlugin();
    private CustomServicePlugin mCustomServicePlugin = new CustomServicePlugin();
    private ImagePlugin mImagePlugin = new ImagePlugin();
    private VideoPlugin mVideoPlugin;
    private UpdateServicePlugin mUpdateServicePlugin = new UpdateServicePlugin();
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules;

        // The default list is edited in place below: matches are collected first and removed
        // afterwards, since removing while iterating would throw.
        pluginModules = super.getPluginModules(conversationType);

        List<IPluginModule> remove = new ArrayList<>();
        for (IPluginModule module : pluginModules) {
            if (module instanceof FilePlugin) {
                remove.add(module);
            }
            // This is the library's own ImagePlugin, fully qualified to tell it apart from the
            // module's ImagePlugin added below.
            if(module instanceof io.rong.imkit.plugin.ImagePlugin){
                remove.add(module);
            }
        }
        pluginModules.removeAll(remove);
        // The replacement image plugin is appended after the remaining defaults, so its position
        // in the panel changes.
        pluginModules.add(mImagePlugin);

        if (conversationType == Conversation.ConversationType.CHATROOM) {

            pluginModules.add(mCustomServicePlugin);

        } else if(conversationType != Conversation.ConversationType.CUSTOMER_SERVICE) {
            UserSystem userSystem = UserDataManager.getInstance().getUserSystem();
            // When the user record is null, neither the reward nor the upgrade plugin appears.
            if(userSystem != null && userSystem.getAppraiseType() != 1){
                pluginModules.add(myPlugin);
                pluginModules.add(mUpdateServicePlugin);
            }
            pluginModules.add(mWrapUpOrderPlugin);
            pluginModules.add(mCustomServicePlugin);
        }
        return pluginModules;
    }
}
