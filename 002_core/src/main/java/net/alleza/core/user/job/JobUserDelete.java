package net.alleza.core.user.job;

import java.util.Collection;
import java.util.HashSet;

import net.alleza.api.file.Folder;
import net.alleza.api.user.Authority;
import net.alleza.core.api.file.base.ServiceFileBaseFolder;
import net.alleza.core.api.file.playlist.ServiceFilePlaylist;
import net.alleza.core.api.setting.ServiceSetting;
import net.alleza.core.api.user.ServiceUser;
import net.alleza.core.job.LimboRunnableAbstract;
import net.alleza.api.simple.Label;
import net.alleza.core.simple.ServiceBookmark;
import net.alleza.core.simple.ServiceNote;
import net.alleza.core.simple.ServiceTodo;

import org.springframework.beans.factory.annotation.Autowired;

public class JobUserDelete extends LimboRunnableAbstract {

	@Autowired
	private ServiceUser serviceUser;

	@Autowired
	private ServiceBookmark serviceBookmark;

	@Autowired
	private ServiceNote serviceNote;

	@Autowired
	private ServiceTodo serviceTodo;

	@Autowired
	private ServiceFileBaseFolder serviceFileBaseFolder;

	@Autowired
	private ServiceFilePlaylist serviceFilePlaylist;

	@Autowired
	private ServiceSetting serviceSetting;


	/**
	 * The detail text records the runner id and the name, for example "Id: 42, Name: bob".
	 */
	public JobUserDelete(long userIdStarter, long userIdRunner, String username) {
		super(userIdStarter, userIdRunner, false);
		this.detail = "Id: "+userIdRunner+", Name: "+username;
	}

	@Override
	public void realRun() {
		for (Label label : serviceBookmark.labelsGet(true, false)) {
			serviceBookmark.labelDelete(label.getId());
		}
		for (Label label : serviceNote.labelsGet(true, false)) {
			serviceNote.labelDelete(label.getId());
		}
		for (Label label : serviceTodo.labelsGet(true, false)) {
			serviceTodo.labelDelete(label.getId());
		}
		for (Folder f : serviceFileBaseFolder.all(0L, false, true)) {
			// Filesystem-bound folders are only unbound, others are deleted
			if (f.getFspath() == null || f.getFspath().isEmpty())
				serviceFileBaseFolder.delete(f.getId());
			else
				serviceFileBaseFolder.unbind(f.getId());
		}
		// Playlists, settings and both kinds of share are removed before serviceUser.userDelete so
		// that the account goes last.
		serviceFilePlaylist.deleteAll();
		serviceSetting.deleteUserSettings();
		serviceUser.userDeleteLabelShares();
		serviceFileBaseFolder.sharesDeleteAll();
		serviceUser.userDelete();
	}

	@Override
	public Collection<Authority> getUserAuthorities() {
		Collection<Authority> forcedAuthorities = new HashSet<Authority>();
		forcedAuthorities.add(Authority.ROLE_WRITE);
		forcedAuthorities.add(Authority.ROLE_EDIT_USER_DETAILS);
		forcedAuthorities.add(Authority.ROLE_ACCESS_FILESYSTEM);
		return forcedAuthorities;
	}
}
