package net.alleza.core.file;

import java.util.Date;
import java.util.function.Supplier;

import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.user.model.ShareSetInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.SessionFactory;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.support.TransactionTemplate;

/** All core entities in a fresh H2 database, with one user and one folder, for the file tests. */
public class FileDb implements AutoCloseable {

	public final SessionFactory sf;
	private final TransactionTemplate tt;
	public final FolderInt folder;

	public FileDb(String name) {
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=KEY,VALUE,USER,YEAR,MONTH,DAY", "sa", "");
		sf = new LocalSessionFactoryBuilder(ds).scanPackages("net.alleza.core").setProperty("hibernate.hbm2ddl.auto", "create")
				.setProperty("hibernate.id.new_generator_mappings", "false").buildSessionFactory();
		tt = new TransactionTemplate(new HibernateTransactionManager(sf));
		folder = tx(() -> {
			UserInt user = new UserInt();
			user.setName("bob");
			ShareSetInt shareSet = new ShareSetInt();
			FolderInt f = new FolderInt();
			f.setName("top");
			f.setUser(user);
			f.setShareSet(shareSet);
			save(user, shareSet, f);
			return f;
		});
	}

	public <T> T tx(Supplier<T> call) {
		return tt.execute(status -> call.get());
	}

	public void save(Object... entities) {
		for (Object e : entities) {
			sf.getCurrentSession().save(e);
		}
	}

	/** A DAO working on this database. */
	public <T> T dao(T dao) {
		ReflectionTestUtils.setField(dao, "sessionFactory", sf);
		return dao;
	}

	/** Fills the columns every file needs. */
	public <T extends FileInt> T file(T file, String name) {
		file.setName(name);
		file.setSearcher(name);
		file.setTsAdd(new Date());
		file.setFolder(folder);
		return file;
	}

	@Override
	public void close() {
		sf.close();
	}
}
